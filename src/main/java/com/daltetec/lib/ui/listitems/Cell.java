package com.daltetec.lib.ui.listitems;

 /**
  * Mutable holder; hidden always starts false, and content stays null until assigned.
  */
 public final class Cell
 {
   public int x;
   public int y;
   public boolean hidden;
   public int width;
   public int height;
   public boolean flagged;
   public String text;
   public SlidingMenuItemViewHolder content;

   public Cell(int x, int y, int width, int height)
   {
     this.x = x;
     this.y = y;
     this.hidden = false;
     this.width = width;
     this.height = height;
     this.flagged = false;
	  }
	  
	  /**
	   * The flag argument is never read; picking this overload is what sets flagged to true.
	   */
	  public Cell(int x, int y, int width, int height, byte flag) {
		    this.x = x;
		    this.y = y;
		    this.hidden = false;
		    this.width = width;
		    this.height = height;
		    this.flagged = true;
		  }
	
	  /**
	   * Only constructor that sets text; the others leave it null.
	   */
	  public Cell(int x, int y, int width, int height, String text) {
		    this.x = x;
		    this.y = y;
		    this.hidden = false;
		    this.width = width;
		    this.height = height;
		    this.flagged = false;
		    this.text = text;
	  }


}
