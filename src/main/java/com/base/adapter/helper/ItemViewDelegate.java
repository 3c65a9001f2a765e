package com.base.adapter.helper;

/**
 * One kind of row of a MultiItemTypeAdapter (com.b.a.a.a.a in the shortened build).
 */
public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolderHelper holder, T item, int position);
}
