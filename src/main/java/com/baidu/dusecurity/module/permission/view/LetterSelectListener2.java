/*
 * Scrolls the controller's list to the first app filed under the chosen index letter.
 */
package com.baidu.dusecurity.module.permission.view;

final class LetterSelectListener2 implements LetterSelectListener {

    final PermissionMainController controller;

    LetterSelectListener2(PermissionMainController controller) {
        this.controller = controller;
    }

    /**
     * A letter is chosen
     *
     * @param s the letter
     */
    @Override
    public final void onLetterSelected(String s) {
        Integer pos = (Integer)controller.letterIndex.get(s);
        // Letters missing from letterIndex are ignored. The +1 skips the leading margin row, so
        // app index 0 becomes list row 1.
        if (pos != null) {
            controller.listView.setSelection(1 + pos);
        }
    }
}
