/*
 * Actor that, on each update, evaluates the position info at the given value and copies the result
 * into the selector transform it was given.
 */
package com.dalrafen.tvuidesign.widget.utils;

public class SelectorActor implements Actor {
    TransInfo mSelectorTrans;
    PosInfo mPosInfo;
    public SelectorActor(TransInfo selectorTrans, PosInfo pos) {
        mSelectorTrans = selectorTrans;
        mPosInfo = pos;
    }
    @Override
    public void update(float base) {
        TransInfo transInfo = mPosInfo.evalute(base);
        mSelectorTrans.clone(transInfo);
    }
}
