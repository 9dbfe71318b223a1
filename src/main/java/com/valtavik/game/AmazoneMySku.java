/*
 * Lists the four purchasable pack SKUs, each tied to the "US" marketplace, and maps a SKU string
 * plus a marketplace back to its constant.
 */
package com.valtavik.game;

public enum AmazoneMySku {
    PACK1("com.valtavik.amazone.texaspoker2.pack1", "US"),
    PACK2("com.valtavik.amazone.texaspoker2.pack2", "US"),
    PACK3("com.valtavik.amazone.texaspoker2.pack3", "US"),
    PACK4("com.valtavik.amazone.texaspoker2.pack4", "US");
    
    private final String sku;
    private final String availableMarkpetplace;

    AmazoneMySku(final String sku, final String marketplace) {
        this.sku = sku;
        this.availableMarkpetplace = marketplace;
    }

    public String getSku() {
        return sku;
    }
    
    /** Returns the marketplace in which the SKU is available. */
    public String getAvailableMarketplace() {
        return availableMarkpetplace;
    }

    
    /** Returns the enum associated with a SKU and marketplace, or null. */
    public static AmazoneMySku fromSku(final String sku, final String currentMarketplace) {
        // The reference check is tried first, then equals; a null sku or a null marketplace never
        // matches. For example, fromSku of the pack2 string with "US" fails the PACK1 test and
        // returns PACK2, while the same string with "DE" falls through to null.
        if ( PACK1.getSku().equals(sku) 
                    && ( PACK1.getAvailableMarketplace() == currentMarketplace
                    || PACK1.getAvailableMarketplace().equals(currentMarketplace) ) ) {
            return PACK1;
        }

        else if ( PACK2.getSku().equals(sku) 
                    &&  (PACK2.getAvailableMarketplace() == currentMarketplace
                    || PACK2.getAvailableMarketplace().equals(currentMarketplace) ) ){
            return PACK2;
        }
        
        else if ( PACK3.getSku().equals(sku) 
                    && ( PACK3.getAvailableMarketplace() == currentMarketplace
                    || PACK3.getAvailableMarketplace().equals(currentMarketplace) ) ){
            return PACK3;
        }
        
        else if ( PACK4.getSku().equals(sku) 
                    && ( PACK4.getAvailableMarketplace() == currentMarketplace
                    || PACK4.getAvailableMarketplace().equals(currentMarketplace) ) ){
            return PACK4;
        }
        
        else {
            // No match returns null rather than throwing.
            return null;
        }
    }

}
