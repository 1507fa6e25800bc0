/*
 * Follows a buyer from the home screen through one product type: its products, its shops, one
 * product's detail and that product's shop. Two sellers are set up on the test server first. Each
 * later screen is built from the intent the previous screen's click started, or from
 * ContainerActivity's start method for the shop list. Every check waits until the server's answer
 * is shown.
 */
package com.weldevel.yijiada.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.activity.ProductDetailActivity;
import com.weldevel.yijiada.fragment.ShopListFragment;
import com.weldevel.yijiada.library.base.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Await;
import testsupport.Lists;
import testsupport.Market;
import testsupport.Shops;

/** Products and shops: a type's products from the home tiles, its shops, a product and its shop. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    @Test
    public void listsATypesProductsAndShopsAndOpensAProductAndItsShop() {
        // Two sellers under type 1: Green Kitchen with two products, Tea House with one, so the
        // type's lists span both shops.
        Shops.sell("13918000301", "Green Kitchen", 1, "Soup", "Salad");
        Shops.sell("13918000302", "Tea House", 1, "Green tea");

        MainActivity buyer = Market.openMain(Market.register("13918000303", "secret1"));
        // The home tile opens the type's product list in a ContainerActivity, built here from the
        // intent the click recorded.
        buyer.findViewById(R.id.home_class).performClick();
        ContainerActivity type = Robolectric.buildActivity(ContainerActivity.class, shadowOf(buyer).getNextStartedActivity()).setup().get();
        RecyclerView products = type.findViewById(R.id.recyclerView);
        Await.until(() -> Shops.names(products).equals("Green tea, Salad, Soup"));

        // The shop list is started directly with the type key "1", matching the type the sellers
        // were set up under.
        Bundle shops = new Bundle();
        shops.putString("keytype", "1");
        shops.putString("type_name", "健康餐饮");
        ContainerActivity.startContainerActivity(buyer, ShopListFragment.class.getCanonicalName(), shops);
        ContainerActivity shopList = Robolectric.buildActivity(ContainerActivity.class, shadowOf(buyer).getNextStartedActivity()).setup().get();
        RecyclerView shopRows = shopList.findViewById(R.id.recyclerView);
        // The expected string puts the later-registered shop first.
        Await.until(() -> Shops.names(shopRows).equals("Tea House, Green Kitchen"));

        // Row 2 is Soup, given the product order just awaited.
        Lists.row(products, 2).performClick();
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(type).getNextStartedActivity()).setup().get();
        TextView name = detail.findViewById(R.id.detail_name);
        // The detail fills in after its request returns, so the name is awaited before the price,
        // description and images are checked.
        Await.until(() -> "Soup".contentEquals(name.getText()));
        assertEquals("12.00", ((TextView) detail.findViewById(R.id.detail_price)).getText().toString());
        assertEquals("About Soup", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        // The banner's first child is taken as its ViewPager; one page means the product has one
        // image.
        ViewPager images = (ViewPager) ((android.view.ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(1, images.getAdapter().getCount());

        Shops.click(detail, R.id.detail_shop);
        ContainerActivity shop = Robolectric.buildActivity(ContainerActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView shopProducts = shop.findViewById(R.id.recyclerView);
        // The first row of the shop screen must also have been bound before it is read, so the
        // wait checks both the names and that row's view.
        Await.until(() -> Shops.names(shopProducts).equals("Salad, Soup")
                && Lists.row(shopProducts, 0).findViewById(R.id.detail_name) != null);
        TextView shopName = Lists.row(shopProducts, 0).findViewById(R.id.detail_name);
        // The shop's name is shown in the first row, above only that shop's products, Salad and
        // Soup.
        assertEquals("Green Kitchen", shopName.getText().toString());
    }
}
