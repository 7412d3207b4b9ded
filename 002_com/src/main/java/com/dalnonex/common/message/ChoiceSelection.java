/*
 * Records which option was picked for one numbered choice: the constructor splits a
 * slash-separated path into a parent path and the number after the "Choice" prefix of its last
 * element. Equality uses only that parent path and number.
 */
package com.dalnonex.common.message;

/**
 * This class represents a choice that has been selected at a path. The choice
 * number is taken from the trailing "ChoiceN" element of the path.
 */
public final class ChoiceSelection {

  private String path;
  private int number;
  private int selection;
  private String description;
  
  public ChoiceSelection( String elementName, String path, int choice )
  {
    // For "a/b/Choice3", n is 3, so path becomes "a/b" and localName "Choice3"; a path with no "/"
    // gives -1 and substring throws.
    int n =path.lastIndexOf(  "/" );
    
    this.path = path.substring( 0, n );
    
    String localName = path.substring( n+1 );
    
    // The first six characters are skipped unchecked, so "Choice3" yields 3; a shorter name or
    // non-numeric rest throws.
    n = "Choice".length( );
    
    this.number = Integer.parseInt( localName.substring( n ) );
    
    this.selection = choice;
  }


    public int getNumber()
  {
    return number;
  }

  public void setNumber(int number)
  {
    this.number = number;
  }

  public int getSelection()
  {
    return selection;
  }

  public void setSelection(int selection)
  {
    this.selection = selection;
  }

  public String getPath()
  {
    return path;
  }

  public void setPath(String path)
  {
    this.path = path;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

    @Override
    public boolean equals(Object obj)
  {
    boolean equal = false;
    
    if( obj instanceof ChoiceSelection ) {
        ChoiceSelection other = ( ChoiceSelection ) obj;
        
        // Selection and description are ignored, so picks of different options for the same choice
        // compare equal.
        if( other.number == number && other.path.equals(path)) {
            equal = true;
        }
    }
    
    return equal;
  }

  @Override
  public String toString( )
  {
    StringBuilder sb = new StringBuilder( );
    sb.append( "[" );
    sb.append( "number=" ).append( number ).append( ", " );
    sb.append( "path=" ).append( path ).append( ", " );
    sb.append( "selection=" ).append( selection );
    sb.append( "]" );
    return sb.toString( );
  }

}
