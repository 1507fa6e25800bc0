/*
 * Edits either a nickname or a WeChat id, chosen by the "isnick" extra, and pre-fills the field
 * from the "name" extra. On save, empty input is rejected, nicknames are checked against a
 * pattern, and the text is returned to the caller in the "name" extra with result code 400.
 */
package com.weldevel.yijiada.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.widget.ClearEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditNickNameActivity extends BaseActivity {

    @BindView(R.id.modify_nick_name)
    ClearEditText modifyNickName;
    @BindView(R.id.modify_nick_name_save)
    TextView modify_nick_name_save;

    boolean isnick;
    String nickName;

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_edit_nick_name;
    }

    @Override
    protected void processLogic() {
        // Defaults to nickname mode when the extra is absent.
        isnick = getIntent().getBooleanExtra("isnick", true);

        ButterKnife.bind(this);


        setTopTitle(isnick ? "修改昵称" : "微信号");
        nickName = getIntent().getStringExtra("name");
        modifyNickName.setText(nickName);
        modifyNickName.setHint(isnick ? "请输入昵称" : "请输入微信号");
        if (!TextUtils.isEmpty(nickName)) {
            // Places the cursor after the pre-filled text.
            modifyNickName.setSelection(nickName.length());
        }
    }


    @OnClick(R.id.modify_nick_name_save)
    public void onClick() {
        String name = modifyNickName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast(isnick ? "请填写昵称" : "请填写微信号");
            return;
        }
        if (isnick) {
            // Whole input must be 2 to 20 characters, each an ASCII letter or digit, a character
            // from '_' through '|', or a CJK ideograph U+4E00–U+9FA5. "ab" passes; "a" or "a b"
            // fails.
            String rgex = "^[a-zA-Z0-9_-||\u4e00-\u9fa5]{2,20}$";
            Matcher m = Pattern.compile(rgex).matcher(name);
            boolean b = m.matches();
            if (!b) {
                showToast("请输入4-20位的字母、数字、汉字或下划线");
                return;
            }
        }

        Intent intent = new Intent();
        intent.putExtra("name", name);
        // The caller identifies this result by code 400.
        setResult(400, intent);
        finish();
    }

}
