/*
 * Holds a label, an int scale and two double coordinates X and Y. It is Serializable and has only
 * getters and setters, with no checks.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class SigninEntity implements Serializable {
	  private final long serialVersionUID = 1L;
	  
	  private String Label;
	  private int Scale;
	  /**
	   * X and Y are stored as given, with no range or unit check; both start at 0.0, so an unset
	   * instance reads as the point (0.0, 0.0).
	   */
	  private double X;
	  private double Y;
	  
	  public String getLabel()
	  {
	    return this.Label;
	  }
	  
	  public int getScale()
	  {
	    return this.Scale;
	  }
	  
	  public double getX()
	  {
	    return this.X;
	  }
	  
	  public double getY()
	  {
	    return this.Y;
	  }
	  
	  public void setLabel(String label)
	  {
	    this.Label = label;
	  }
	  
	  public void setScale(int scale)
	  {
	    this.Scale = scale;
	  }
	  
	  public void setX(double x)
	  {
	    this.X = x;
	  }
	  
	  public void setY(double y)
	  {
	    this.Y = y;
	  }
}
