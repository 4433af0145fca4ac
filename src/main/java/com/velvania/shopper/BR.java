/*
 * Ids of the binding variables and bindable properties, as the data-binding compiler gives them in BR: the table of
 * DataBinderMapperImpl.InnerBrLookup. model/LoginDataItem.java notifies some of them by number.
 */
package com.velvania.shopper;

/**
 * The ids run from 0 to 36 without a gap, one per name, in the names' sorted order. As static
 * final ints they are compile-time constants copied into the code that uses them. A name added in
 * between therefore shifts every later id, and an id written elsewhere as a bare number would then
 * point at another property.
 */
public class BR {
  /**
   * Data binding reserves zero for all properties at once: notifying it refreshes every binding of
   * the object rather than one.
   */
  public static final int _all = 0;

  public static final int activeButtonName = 1;

  public static final int activeScreen = 2;

  public static final int add_cart_text_size = 3;

  public static final int column = 4;

  public static final int comment = 5;

  public static final int country = 6;

  public static final int data = 7;

  public static final int email = 8;

  public static final int favori_padding_size = 9;

  public static final int favori_text_size = 10;

  public static final int favorite = 11;

  public static final int favoriteActive = 12;

  public static final int favoriteData = 13;

  public static final int favoriteExtraAreaShow = 14;

  public static final int featuresContainerActive = 15;

  public static final int model = 16;

  public static final int myMessagesDetailsModel = 17;

  public static final int myMessagesModel = 18;

  public static final int name = 19;

  public static final int new_pic_size = 20;

  public static final int openCommentsButtonActive = 21;

  public static final int openPaymentMethodsButtonActive = 22;

  public static final int openProductDescriptionButtonActive = 23;

  public static final int openProductDocumentButtonActive = 24;

  /**
   * A change of password is notified as 25; notifying 26, the next id, would refresh phone
   * instead.
   */
  public static final int password = 25;

  public static final int phone = 26;

  public static final int pointModel = 27;

  public static final int price_not_discounted_text_size = 28;

  public static final int price_text_size = 29;

  public static final int ratio = 30;

  public static final int surname = 31;

  public static final int tag_text_size = 32;

  public static final int title = 33;

  public static final int title_text_size = 34;

  public static final int view = 35;

  public static final int viewModel = 36;
}
