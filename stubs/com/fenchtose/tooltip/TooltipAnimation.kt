// Stand-in for the fenchtose Tooltip library's TooltipAnimation: the stand-in Tooltip fades in when
// given any animation; the type is only kept. Own small replacement.
package com.fenchtose.tooltip

class TooltipAnimation(val type: Int)
