/*
 * Groups a header name with its items, so the whole group can be listed as one flat sequence of
 * rows. The name fills row 0 and the items follow.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class Category<T> {
  private String categoryName;
  private List<T> categoryItemList = new ArrayList<T>();

  public Category(String categoryName) {
    this.categoryName = categoryName;
  }

  public Category(String categoryName, List<T> categoryItemList) {
    this.categoryName = categoryName;
    this.categoryItemList = categoryItemList;
  }

  public void addItem(T item) {
    categoryItemList.add(item);
  }

  public List<T> getCategoryItemList() {
    return categoryItemList;
  }

  public String getCategoryName() {
    return categoryName;
  }

  /**
   * Position 0 returns the name string. Any other position is shifted down by one into the items.
   * For example, position 1 is item 0.
   */
  public Object getItem(int position) {
    Object item = position == 0 ? categoryName : ListUtil.getItem(categoryItemList, position - 1);
    return item;
  }

  /**
   * The +1 counts the header row. Three items give 4 rows, and an empty category still gives 1.
   */
  public int getItemCount() {
    return categoryItemList.size() + 1;
  }

  public void setCategoryItemList(List<T> categoryItemList) {
    this.categoryItemList = categoryItemList;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }
}
