@file:JvmName("HSFeedbackActivityKt")

package com.jalvora.histor.feedback

//最大输入
const val MAXNUM = 240
