/*
 * Holds one filter and sort choice as strings; the defaults equal what VideoFilterWindow builds
 * for an untouched selection, so the first unchanged pick compares equal and triggers no reload.
 */
package com.jalvora.histor.h100.newVideo.fiterwindow;

public class FilterArgs {
    public String st = "0";
    public String et = "-1";
    public String sd = "-1";
    public String ed = "-1";
    public String mode = "0";

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FilterArgs))
            return false;
        FilterArgs args = (FilterArgs) o;
        return st.equals(args.st) &&
                et.equals(args.et) &&
                sd.equals(args.sd) &&
                ed.equals(args.ed) &&
                mode.equals(args.mode);
    }

    @Override
    public String toString() {
        return "mode = " + mode + "  " + ", st = " + st + " , et = " + et + " , sd = " + sd + " , ed = " + ed;
    }
}
