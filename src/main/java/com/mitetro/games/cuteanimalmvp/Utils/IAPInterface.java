/*
 * A platform-neutral in-app purchase contract. An implementation is given a listener with
 * setListener and then started with init. It then handles purchase and consumeProduct requests and
 * reports every outcome, including product queries and restores, through the listener's callbacks
 * as IAPProduct records.
 */
package com.mitetro.games.cuteanimalmvp.Utils;

import com.badlogic.gdx.utils.Array;

public interface IAPInterface {
    /**
     * A plain record with public fields, filled by the implementation and passed to the callbacks.
     */
    class IAPProduct{
        public String sku;
        public String receipt;
        public String  price;
        public long priceAmountMicros;
        public String receiptCipheredPayload;
    }

    interface IAPResponseListener{
        void onSuccess(IAPProduct product);
        void onFailure(IAPProduct product);
        void onCanceled(IAPProduct product);
        void onRestoreComplete(boolean ok, String msg);
        void onRestored(IAPProduct product);
        void onProductRequestSuccess(Array<IAPProduct> products);
        void onProductRequestFailure(String msg);
        void onProductsNonConsume(Array<IAPProduct> products);
    }

    void setListener(IAPResponseListener listener);

    void init();

    void purchase(String productId);

    void consumeProduct(String sku);

    void setAutoConsume(boolean autoConsume);

}
