/*
 * Walks a DOM document depth first, one element at a time, as a MessageSource. It keeps a stack of
 * element-child lists, one per depth, and a parallel stack of indices into them. advance descends
 * into the current element's element children, or else moves to its next sibling. When a level
 * runs out it pops back to the parent and reports -1, so the following advance moves past that
 * parent instead of re-entering it. getPrevious returns the position held before the last move,
 * and reset rebuilds both stacks from the document.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;

import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomCursor implements MessageSource
{
  /**
   * constructor
   * @param d
   */
  public DomCursor(DocumentWrapper d)
  {
    init(d);
  }

  /**
   * initialize
   * @param d
   */
  private void init(DocumentWrapper d)
  {
    this.d=d;
    nT=new Stack<List<XmlNode>>();
    iT=new Stack<Integer>();
    XmlNode n=new XmlNode(d.getFirstChild());
    List<XmlNode>ez=new Vector<XmlNode>();
    ez.add(n);
    nT.push(ez);
    iT.push(0);
    original=null;
    current=n;
    // State 1 marks a fresh level, so the first advance descends into the root's children rather
    // than moving to its sibling.
    current_state=1;
  }
  
  /**
   * getRoot
   * @return ElementView
   */
  @Override
  public MessageEntry getRoot()
  {
    // Always built from the document element, whatever the cursor position.
    XmlNode root=new XmlNode(d.getDocumentElement());
    return new ElementView(root);
  }
  
  /**
   * Trace for root A with children B and C: A starts at state 1, then advance gives B (1), C (0),
   * and A (-1) once the child level pops. The next call gives -1 again as the root level is popped
   * and current stays on A. Once the stacks are empty, further calls return -1 without moving.
   */
  @Override
  public int advance()
  {
    // Records the position before moving, so getPrevious reflects the element left by this call.
    original=new XmlNode(d.getFirstChild());
    original.setNode(current);
    if (current_state<0)
    {
      current_state=advanceSibling(nT,iT,current);
    }
    else
    {
      NodeList nL=current.getChildNodes();
      if (nL.getLength()>0)
      {
        List<XmlNode>ez=new Vector<XmlNode>();
        for (int f=0;f<nL.getLength();f++)
        {
          Node nU=nL.item(f);
          // Only element children form a level; text, comments and other nodes are skipped, so an
          // element holding only text is treated as a leaf.
          if (nU.getNodeType()==Node.ELEMENT_NODE) ez.add(new XmlNode(nU));
        }
        
        if (ez.size()>0)
        {
          current=ez.get(0);
          nT.push(ez);
          iT.push(0);
          current_state=1;
        }
        else
        {
          current_state=advanceSibling(nT,iT,current);
        }
      }
      else
      {
        current_state=advanceSibling(nT,iT,current);
      }
    }
    return current_state;
  }
  
  @Override
  public int moveToNextSibling()
  {
    original=new XmlNode(d.getFirstChild());
    original.setNode(current);
    current_state=advanceSibling(nT,iT,current);
    return current_state;
  }
  
  /**
   * Moves to the next sibling on the current level; when the level is exhausted it is
   * dropped, the position returns to the parent level and -1 is returned.
   * @param nT
   * @param iT
   * @param current
   * @return State
   */
  private int advanceSibling(Stack<List<XmlNode>>nT,Stack<Integer>iT,XmlNode current)
  {
    int continue_state=0;
    if (nT.isEmpty()) return -1;
    List<XmlNode>sz=nT.peek();
    int index=iT.peek();
    XmlNode next_sibling=current;
    index+=1; 
    if (sz.size()>index)
    {
      next_sibling=sz.get(index);
      iT.pop();
      iT.push(index);
    }
    else
    {
      continue_state=-1;
      List<XmlNode>old=nT.pop();
      int i=iT.pop();
      if (!nT.isEmpty())
      {
        List<XmlNode>anc=nT.peek();
        // When a parent level exists, the position returns to the parent element itself, at the
        // index still recorded for that level.
        if (!iT.isEmpty()) next_sibling=anc.get(iT.peek());
      }
    }
    // The move is applied through setNode on the object passed in, not by reassigning the field.
    current.setNode(next_sibling);
    return continue_state;
  }
  
  /**
   * getCurrent
   * @return ElementView
   */
  @Override
  public MessageEntry getCurrent()
  {
    return new ElementView(current);
  }
  
  /**
   * getPrevious
   * @return ElementView
   */
  @Override
  public MessageEntry getPrevious()
  {
    ElementView ev=null;
    if (original!=null) ev=new ElementView(original);
    return ev;
  }
  
  /**
   * setCurrent
   * @param e
   */
  @Override
  public void setCurrent(MessageEntry e)
  {
    current=((ElementView)e).getElement();
    // The stacks are not touched: a following advance descends into the new element's children,
    // but sibling moves still use the level last pushed.
    current_state=0;
  }
  
  /**
   * getState
   * @return State
   */
  @Override
  public int getState()
  {
    return current_state;
  }
  
  /**
   * copy
   * @return MessageSource
   */
  @Override
  public MessageSource copy()
  {
    DomCursor sc=new DomCursor(d);
    // The new cursor gets clones of both stacks, whose level lists are still shared with this one.
    // Its previous position starts as null because init clears it.
    sc.nT=(Stack<List<XmlNode>>)nT.clone();
    sc.iT=(Stack<Integer>)iT.clone();
    sc.current.setNode(current);
    sc.current_state=current_state;
    return sc;
  }
  
  /**
   * reset
   */
  @Override
  public void reset()
  {
    init(d);
  }
  
  @Override
  public void moveToHeader() throws Exception
  {
    // If the document element has no Header child, the position and state stay unchanged, and the
    // stacks are never updated here.
    XmlNode header=new XmlNode(d.getDocumentElement()).getChild("Header");
    if (header!=null)
    {
      current=header;
      current_state=1;
    }
  }
  
  @Override
  public void moveToBody() throws Exception
  {
    XmlNode body=new XmlNode(d.getDocumentElement()).getChild("Body");
    if (body!=null)
    {
      current=body;
      current_state=1;
    }
  }

  private DocumentWrapper d=null;
  /**
   * One entry per depth, holding the element siblings at that level; the root level holds only the
   * wrapper's first child.
   */
  private Stack<List<XmlNode>> nT=null;
  /**
   * Index into the list on top of nT; both stacks are pushed and popped together so their depths
   * match.
   */
  private Stack<Integer> iT=null;
  private XmlNode current;
  private XmlNode original;
  // 1 = positioned on a new level, 0 = continuing, -1 = level exhausted
  private int current_state;
}
