/*
 * Plain record of one item: a length, a path and a label.
 */
package com.example.entity;

public class ItemInfo {
  public int length;
  public String path;
  public String label;
}
