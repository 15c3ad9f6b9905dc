/*
 * Plain holder for one theme's name, description and icon, all strings. Nothing is validated, and
 * any field never set reads as null. GameSettings keeps a list of these.
 */
package com.garnera.share;

public class ThemeInfo 
{
	String themeName;
	String themeDescription;
	String themeIcon;	
	
	public String getThemeName() {
		return themeName;
	}
	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}
	public String getThemeDescription() {
		return themeDescription;
	}
	public void setThemeDescription(String themeDescription) {
		this.themeDescription = themeDescription;
	}
	public String getThemeIcon() {
		return themeIcon;
	}
	public void setThemeIcon(String themeIcon) {
		this.themeIcon = themeIcon;
	}
	
	
}
