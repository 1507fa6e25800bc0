/*
 * Same data as City; the dialog passes it at position 0 when the located row is picked.
 */
package com.weldevel.yijiada.citypicker.model;

/**
 * The city the phone is in.
 */
public class LocatedCity extends City {
    public LocatedCity(String name, String province, String code) {
        super(name, province, code);
    }
}
