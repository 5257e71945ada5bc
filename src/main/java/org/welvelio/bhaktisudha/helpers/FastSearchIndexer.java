/*
 * Declares a public class with no fields, constructors or methods.
 */
package org.welvelio.bhaktisudha.helpers;

public class FastSearchIndexer {
}
