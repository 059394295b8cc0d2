package com.dravefen.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/******************************************************************************
*  Simple directory lister implementation. Outputs a list of directory items
*  for the specified directory, created by the given item factory. The item
*  type must implement the Comparable interface because its natural order
*  is used to sort the output when no comparator is given.
*****************************************************************************/
public class DirLister<T extends Comparable<? super T>> {
  DirItemFactory<T> mFactory;
  boolean mAddParent = true;
  boolean mParentAdded = false;
  
  public DirLister(DirItemFactory<T> factory) {
    mFactory = factory;
  }
  
  /**
   * Is the automatic addition of a parent directory entry enabled?
   * @return <code>true</code> if a parent directory should be added 
   * to the listed output; <code>false</code> otherwise.
   */
  public boolean addParentEnabled() {
    return mAddParent;
  }
  
  /**
   * Enabled or disable the automatic addition of parent directory entries.
   * @param enable set to <code>true</code> to enable automatic entry; 
   * <code>false</code> to disable.
   */
  public void enableAddParent(boolean enable) {
    mAddParent = enable;
  }
  
  /**
   * Determine if a parent directory entry was added to the listing of the
   * most recently scanned directory.
   * @return <code>true</code> if a parent entry was added; 
   * <code>false</code> if a parent entry was not added.
   */
  public boolean parentAdded() {
    return mParentAdded;
  }
  
  /**
   * Scans the specified directory and produces a list of DirItems.
   * 
   * @param dir directory to scan for its entries
   * @param doSort specifies whether the output list is to be sorted or
   * output in listing order.
   * @param comp a <code>Comparator</code> implementation to use when sorting.
   * If this parameter is set to <code>null</code>, then the class type's
   * natural order is used to sort its instances.
   * @return an <code>ArrayList</code> of <code>DirItem</code>, or
   * <code>null</code> if no directory was given.
   */  
  public ArrayList<T> scan(File dir, final boolean doSort, Comparator<T> comp) {
    ArrayList<T> aList = null;
    
    if (dir != null) {
      aList = new ArrayList<T>();
      File[] fList = dir.listFiles();
      // The parent entry is added before the children, so in an unsorted list it is always at
      // index 0. Sorting then places it by the comparator or by natural order.
      mParentAdded = mAddParent && addParent(dir, aList);
    
      // listFiles returns null for a non-directory or on an I/O error; the list then holds at most
      // the parent entry.
      if (fList != null) {
        for (File f : fList) {
          T item = mFactory.create(f);
          if (item != null) {
            aList.add(item);
          }
        }
      }
      
      // Lists of zero or one item need no sort.
      if (doSort && (aList.size() > 1)) {
        if (comp != null) {
          Collections.sort(aList, comp);
        } else {
          Collections.sort(aList);
        }
      }
    }
    
    return aList;
  }
  
  /**
   * Scans the specified directory and produces an unordered list of DirItems.
   * @param dir directory to scan for its entries
   * @return an unordered <code>ArrayList</code> of <code>DirItem</code>.
   */
  public ArrayList<T> scan(File dir) {
    // Passing false skips sorting, so the null comparator is never used.
    return scan(dir, false, null);
  }

  /**
   * Scans the specified directory and produces an ordered list of DirItems,
   * sorted by the given comparator or, if it is <code>null</code>, in
   * natural order.
   * @param dir directory to scan for its entries.
   * @return a sorted <code>ArrayList</code> of <code>DirItem</code>.
   */
  public ArrayList<T> scan(File dir, Comparator<T> comp) {
    return scan(dir, true, comp);
  }  
  
  /**
   * Attempts to add a parent directory entry into the array list.
   * @param f directory to scan for its parent
   * @param aList array of file directory items to which the parent is to be added
   * @return <code>true</code> if a parent was added; <code>false</code> otherwise.
   */
  protected boolean addParent(File f, ArrayList<T> aList) {
    boolean added = false;
    File pf = f.getParentFile();
    T item;
    // A root directory has no parent, so no entry is added and parentAdded reports false.
    if (pf != null) {
      item = mFactory.create(pf);
      if (item != null) {
        aList.add(item);
        added = true;
      }
    }
    
    return added;
  }
}
