/*
 * Holds one listed file's two display texts, its url and a selected flag that starts false.
 */
package com.example.entity;

public class FileInfo {
	public String title;
	public String subtitle;
	public String url;
	public boolean selected=false;
	public FileInfo(){
		
	}

}
