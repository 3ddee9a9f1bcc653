/*
 * Hides the activity's llSelfView once an attached animation ends; the start and repeat callbacks
 * do nothing.
 */
package com.kk.demo.myapplication

import android.view.View
import android.view.animation.Animation

class SelfViewAnimationListener(private val activity:MainActivity) : Animation.AnimationListener{
    override fun onAnimationStart(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        // GONE also releases the view's layout space.
        activity.llSelfView.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

}
