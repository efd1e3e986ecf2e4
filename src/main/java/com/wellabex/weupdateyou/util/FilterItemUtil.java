/*
 * Reorders filter items in place by display order, using a selection sort that first looks, for
 * each position i, for the item whose mDisplayOrder is exactly i + 1.
 */
package com.wellabex.weupdateyou.util;

import com.wellabex.weupdateyou.model.FilterItem;

/**
 * Utility class for Filter Item
 */

public class FilterItemUtil {

    public static FilterItem[] doCustomSelectionSort(FilterItem arr[]) {
        for (int i = 0; i < arr.length - 1; i++) {
            FilterItem currentElement = arr[i];
            if (currentElement.mDisplayOrder != i + 1) {
                int lowestNumberIndex = i;
                // Otherwise the loop takes the smallest order, comparing titles when both orders
                // are 0. Orders [3,0,1,2] become [1,2,3,0], but [2,0] becomes [0,2] because no
                // item has order 1.
                for (int j = i + 1; j < arr.length; j++) {
                    if (arr[j].mDisplayOrder == i + 1) {
                        lowestNumberIndex = j;
                        break;
                    }
                    if (arr[j].mDisplayOrder == 0 && arr[lowestNumberIndex].mDisplayOrder == 0){
                        if (arr[j].title.compareTo(arr[lowestNumberIndex].title)<0)
                            lowestNumberIndex = j;
                    } else {
                        if (arr[j].mDisplayOrder < arr[lowestNumberIndex].mDisplayOrder) {
                            lowestNumberIndex=j;
                        }
                    }
                }
                FilterItem smallerNumber = arr[lowestNumberIndex];
                arr[lowestNumberIndex] = arr[i];
                arr[i] = smallerNumber;
            }
        }
        return arr;
    }
}
