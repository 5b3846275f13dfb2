/*
 * Button that shrinks to 90% of its size while pressed and returns to full size on release.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

// appCompatButtonをカスタマイズするクラス（PushButton）の定義
//      PushButtonを押すと少し縮小する
class PushButton : AppCompatButton {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Scaling happens about the view's pivot, its centre by default, before the base class stores
     * the state.
     */
    override fun setPressed(pressed: Boolean) {
        if (pressed) {
            // タップ中：縮小
            scaleX = 0.9f
            scaleY = 0.9f
        } else {
            // タップ離し：元に戻す
            scaleX = 1.0f
            scaleY = 1.0f
        }
        super.setPressed(pressed)
    }
}
