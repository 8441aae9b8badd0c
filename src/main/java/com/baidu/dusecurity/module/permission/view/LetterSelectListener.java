/*
 * Callback interface that receives the selected letter as a String.
 */
package com.baidu.dusecurity.module.permission.view;

public interface LetterSelectListener {

    public void onLetterSelected(String letter);
}
