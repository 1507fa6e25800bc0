/*
 * Sort orders, each paired with a fixed string code from getSortordType. Ordinals don't match the
 * codes: SortordCtime0_1 has ordinal 6 but code "9".
 */
package com.jalvora.histor.bean;

public enum HSSortordType {
  //名字由a-z升序
  SortordNameA_Z("1"),
  //名字由z_a降序
  SortordNameZ_A("2"),
  //大小由小到大
  SortordSize0_1("3"),
  //大小由大到小
  SortordSize1_0("4"),
  //修改时间由近到远
  SortordMtime0_1("5"),
  //修改时间由远到近
  SortordMtime1_0("6"),
  //创建时间由近到远0_1
  SortordCtime0_1("9"),
  //创建时间由远到近
  SortordCtime1_0("10"),
  //默认排序
  SortordDefault("10"),
  ;

  private final String sortordType;

  HSSortordType(String sortordType){
    this.sortordType=sortordType;
  }

  public String getSortordType() {
    return sortordType;
  }
}
