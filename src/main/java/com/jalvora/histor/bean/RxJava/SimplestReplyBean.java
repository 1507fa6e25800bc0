/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.jalvora.histor.bean.RxJava;

public class SimplestReplyBean {
}
