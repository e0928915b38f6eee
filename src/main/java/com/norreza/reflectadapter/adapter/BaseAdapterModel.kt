/*
 * Empty supertype of all adapter items; delegates match each item by its concrete class.
 */
package com.norreza.reflectadapter.adapter

abstract class BaseAdapterModel
