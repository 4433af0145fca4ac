/*
 * Empty abstract base that declares no members for subclasses.
 */
package com.velvania.shopper.model.data;

public abstract class DataModelBase {
}
