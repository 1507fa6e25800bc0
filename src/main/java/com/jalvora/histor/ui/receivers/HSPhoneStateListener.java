/*
 * Wraps a dynamically registered receiver for outgoing-call and phone-state broadcasts and
 * forwards them to one CallStateListener. Outgoing calls call onCallOUT straight from the
 * broadcast. Any other broadcast registers a PhoneStateListener with TelephonyManager, whose idle,
 * ringing and off-hook states map to the other three callbacks. Use it in order: construct,
 * register, then unregister. After unregister the receiver is null, so a further register does
 * nothing and a new instance is needed.
 */
package com.jalvora.histor.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

//通过广播接收者获取电话的拔号
public class HSPhoneStateListener {

    /**
     * Set only by the receiver on a non-outgoing broadcast and cleared in unregister, so
     * unregister stops telephony callbacks only if one arrived.
     */
    private TelephonyManager tm;
    private PhoneStateListener mListener;
    private Context mContext;
    private PhoneStateReceiver receiver;
    private CallStateListener mCallStateListener;

    public HSPhoneStateListener(Context mContext2) {
        this.mContext=mContext2;
        receiver=new PhoneStateReceiver();
    }
    //注册广播
    public void register(CallStateListener mCallStateListener2){
        // A null argument keeps the previously set callback instead of clearing it.
        if (mCallStateListener2!=null) {
            this.mCallStateListener = mCallStateListener2;
        }
        // After unregister the receiver is null, so nothing is registered again.
        if (receiver!=null) {
            IntentFilter filter=new IntentFilter();
            filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            filter.addAction( "android.intent.action.PHONE_STATE" );
            mContext.registerReceiver(receiver, filter);
        }
    }

    //注销广播
    public void unregister(){
        // The null check plus nulling the receiver makes a second unregister a no-op rather than a
        // second unregisterReceiver call.
        if (receiver!=null) {
            mContext.unregisterReceiver(receiver);
            if(tm !=null) {
                tm
                        .listen(mListener,
                                PhoneStateListener.LISTEN_NONE);
                mListener = null;
                tm = null;
            }
            receiver=null;
        }

    }
    public class PhoneStateReceiver extends BroadcastReceiver {
        //监听电话的打进状态
        public  PhoneStateListener listener = new PhoneStateListener(){
            public void onCallStateChanged(int state,String incomingNumber){

                super.onCallStateChanged(state, incomingNumber);
                // Other state values are ignored.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        Log.e("cym", "挂断 "
                        );
                        if (null != mCallStateListener) {
                            mCallStateListener.onCallIDLE();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        Log.e("cym", "响铃 "
                        );
                        if (null != mCallStateListener) {
                            mCallStateListener.onCallRING();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Log.e("cym", "接听 "
                        );

                        if (null != mCallStateListener) {
                            mCallStateListener.onCallOFFHOOK();
                        }
                        break;
                }

            }
        };
        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {

            String action=paramIntent.getAction();
            System.out.println("action"+action);
            if(action.equals("android.intent.action.NEW_OUTGOING_CALL")){
                //去电
                //获取拔打的电话号码
                Log.e("cym", "去电:"+paramIntent.getStringExtra("android.intent.extra.PHONE_NUMBER"));
                if (null != mCallStateListener) {
                    mCallStateListener.onCallOUT();
                }
            }else{
                //来电
                //给电话管理器注册一个电话状态的监听器
                mListener = listener;
                tm = (TelephonyManager) paramContext
                        .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                tm.listen(mListener,PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

    }

    //监听电话状态的回调接口,在这个回调接口中实现你要做的事情
    public interface CallStateListener{

        //去电
        void onCallOUT();
        //响铃
        void onCallRING();
        //接听
        void onCallOFFHOOK();
        //挂断
        void onCallIDLE();
    }

}
