/*
 * Stand-in for the phone's store (see DesktopLauncher): there is no store here, so nothing is for
 * sale and every purchase ends unpaid, reported to the game as a failure.
 */
package standin;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.mitetro.games.cuteanimalmvp.Utils.IAPInterface;

public class DesktopBilling implements IAPInterface {
    private IAPResponseListener listener;

    @Override
    public void setListener(IAPResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void init() {
    }

    @Override
    public void purchase(final String productId) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    IAPProduct product = new IAPProduct();
                    product.sku = productId;
                    listener.onFailure(product);
                }
            }
        });
    }

    @Override
    public void consumeProduct(String sku) {
    }

    @Override
    public void setAutoConsume(boolean autoConsume) {
    }
}
