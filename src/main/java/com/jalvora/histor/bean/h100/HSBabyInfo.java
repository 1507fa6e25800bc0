/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.jalvora.histor.bean.h100;

public class HSBabyInfo {


}
