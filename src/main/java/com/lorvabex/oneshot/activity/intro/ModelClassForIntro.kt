/*
 * Resource ids for one intro page: image, text, background colour.
 */
package com.lorvabex.oneshot.activity.intro

class ModelClassForIntro(var imageId: Int, var textId: Int, var backColor: Int) {

}
