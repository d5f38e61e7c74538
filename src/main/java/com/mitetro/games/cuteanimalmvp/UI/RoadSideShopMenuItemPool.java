/*
 * Pools RoadsideShopMenuItem actors that are all built from one shared composite template and
 * resource retriever.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.utils.Pool;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;

class RoadSideShopMenuItemPool extends Pool<RoadsideShopMenuItem> {
    private CompositeItemVO templateVO;
    private IResourceRetriever resourceRetriever;

    public RoadSideShopMenuItemPool(CompositeItemVO templateVO, IResourceRetriever rm) {
        super();

        this.templateVO = templateVO;
        this.resourceRetriever = rm;
    }

    @Override
    protected RoadsideShopMenuItem newObject() {
        // The Pool calls this only when it has no free item to return.
        return new RoadsideShopMenuItem(templateVO, resourceRetriever, -1);
    }
}
