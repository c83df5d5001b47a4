/*
 * A combo box that keeps a parallel Vector of its PMListData items, so values can be found by text
 * ignoring case. It also tracks whether a value has been explicitly selected. The Vector stays
 * index-aligned with the items only when changes go through insertItemAt, addElement, removeItemAt
 * and removeAllItems here.
 */
package com.dalvobex.proto;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class PMJComboBox extends JComboBox
{

    private Vector v=new Vector();
    /**
     * Set false only when setSelectedValue finds a match; clearSelection sets it back to true.
     */
    private boolean selectionEmpty=true;

    public PMJComboBox(ComboBoxModel aModel)
    {
        super(aModel);
        this.selectionEmpty=true;

    }
    public PMJComboBox()
    {
        super();
        this.selectionEmpty=true;
    }

    public boolean isSelectionEmpty()
    {
        return this.selectionEmpty;
    }


    public void insertItemAt(PMListData anItem,int i)
    {
        super.insertItemAt(anItem, i);
        this.v.insertElementAt(anItem, i);
    }


    public void clearSelection()
    {
        this.selectionEmpty=true;
        // Selects nothing, editable or not, so getSelectedValue finds nothing.
        this.setSelectedItem(null);
    }
    /**
     * Matches by text ignoring case, so an item "Red" is selected for a value "RED". With no
     * match, the first item is selected but the flag is left unchanged.
     */
    public void setSelectedValue(PMListData anElem,boolean shouldScroll)
   {
       String testString=anElem.getText().toUpperCase();
       Object o;
       for (int i=0;i<this.v.size();i++)
       {
           o=this.v.elementAt(i);
           if ((((PMListData)o).getText()).toUpperCase().equals(testString) )
           {
               try
               {
                    setSelectedIndex(i);
                    this.selectionEmpty=false;
               }
               catch (Exception e)
               {
               }
               return;
           }
       }
        // If the selectedValue is not on the list, we choose the first value.
       if (this.getItemCount() > 0)
        {
           setSelectedIndex(0);
        }

        return;
   }

    public void addElement(PMListData anElement)
    {
    	this.addItem(anElement);
        this.v.addElement(anElement);
    }
  
    public void removeItemAt(int anIndex)
    {
        super.removeItemAt(anIndex);
        this.v.removeElementAt(anIndex);
    }

    public PMListData getSelectedValue()
    {
        Object selected=this.getSelectedItem();
        String testString=null;
        // An editable box may hold typed text as a String. Either way the text is mapped back to
        // the stored item, or to null if none matches.
        if (selected instanceof String)
        {
            testString=selected.toString();
        }
        if (selected instanceof PMListData)
        {
            testString=((PMListData)selected).getText();
        }
        if (testString == null)
        {
            return null;
        }
        testString=testString.toUpperCase();
        PMListData item;
        for (int i=0;i<this.v.size();i++)
        {
            item=(PMListData)this.v.elementAt(i);
            if ((item.getText()).toUpperCase().equals(testString))
            {
                return item;
            }
        }
        return null;
    }

    public PMListData getElementAt(int index)
    {
        // Returns null when the index is at or past the end of the list.
        if ((this.v.size() > 0) && (index < this.v.size()))
        {
             return (PMListData)this.v.elementAt(index);
        }
        return null;
    }

    public void removeAllItems()
    {
        // Removes from the end through the overridden removeItemAt, so the items and the Vector
        // shrink together.
        for (int i=this.v.size()-1;i>=0;i--)
        {
            removeItemAt(i);
        }
    }

	public int getJSize() {
		return this.getItemCount();
	}
}
