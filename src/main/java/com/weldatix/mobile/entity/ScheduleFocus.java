/*
 * Holds an ID, a name, an icon and an int sharing type, all supplied together through the only
 * constructor, so there is no no-argument form. The setters allow each value to be changed
 * afterwards.
 */
package com.weldatix.mobile.entity;

public class ScheduleFocus {

	    private String ID;
	    private String Icon;
	    private String Name;
	    /**
	     * SharingType is an int code passed in by the caller and is not checked against any range.
	     */
	    private int SharingType;
	    
	    /**
	     * The constructor takes name before icon, unlike the field order; swapping those two
	     * string arguments would compile and store each in the other's field.
	     */
	    public ScheduleFocus(String id, String name, String icon, int sharingType)
	    {
	      this.ID = id;
	      this.Name = name;
	      this.Icon = icon;
	      this.SharingType = sharingType;
	    }
	    
	    public String getID()
	    {
	      return this.ID;
	    }
	    
	    public String getIcon()
	    {
	      return this.Icon;
	    }
	    
	    public String getName()
	    {
	      return this.Name;
	    }
	    
	    public int getSharingType()
	    {
	      return this.SharingType;
	    }
	    
	    public void setID(String id)
	    {
	      this.ID = id;
	    }
	    
	    public void setIcon(String icon)
	    {
	      this.Icon = icon;
	    }
	    
	    public void setName(String name)
	    {
	      this.Name = name;
	    }
	    
	    public void setSharingType(int sharingType)
	    {
	      this.SharingType = sharingType;
	    }
	
}
