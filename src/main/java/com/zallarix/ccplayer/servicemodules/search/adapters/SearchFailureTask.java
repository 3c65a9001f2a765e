/*
 * Posted with a delay by TieziStrategySearchLoader when it is offline; it reports failure through
 * the loader's onError.
 */
package com.zallarix.ccplayer.servicemodules.search.adapters;

class SearchFailureTask implements Runnable {

    final TieziStrategySearchLoader parent;

    SearchFailureTask(TieziStrategySearchLoader tieziStrategySearchLoader) {
        this.parent = tieziStrategySearchLoader;
    }

    @Override
    public void run() {
        this.parent.onError();
    }
}
