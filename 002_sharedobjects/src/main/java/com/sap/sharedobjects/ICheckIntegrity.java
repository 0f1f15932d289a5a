/*
 * Contract for objects that can report whether their own state is consistent.
 */
package com.sap.sharedobjects;

public interface ICheckIntegrity
{
  boolean checkIntegrity();
}
