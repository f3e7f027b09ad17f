package com.daltetec.lib.ui.listitems;

 /**
  * Mutable holder; selected always starts false, and content stays null until assigned.
  */
 public final class Cell
 {
   public int icon;
   public int title;
   public boolean selected;
   public int background;
   public int selectedBackground;
   public boolean loading;
   public String text;
   public SlidingMenuItemViewHolder content;

   public Cell(int icon, int title, int background, int selectedBackground)
   {
     this.icon = icon;
     this.title = title;
     this.selected = false;
     this.background = background;
     this.selectedBackground = selectedBackground;
     this.loading = false;
	  }
	  
	  /**
	   * The flag argument is never read; picking this overload is what sets loading to true.
	   */
	  public Cell(int icon, int title, int background, int selectedBackground, byte flag) {
		    this.icon = icon;
		    this.title = title;
		    this.selected = false;
		    this.background = background;
		    this.selectedBackground = selectedBackground;
		    this.loading = true;
		  }
	
	  /**
	   * Only constructor that sets text; the others leave it null.
	   */
	  public Cell(int icon, int title, int background, int selectedBackground, String text) {
		    this.icon = icon;
		    this.title = title;
		    this.selected = false;
		    this.background = background;
		    this.selectedBackground = selectedBackground;
		    this.loading = false;
		    this.text = text;
	  }


}
