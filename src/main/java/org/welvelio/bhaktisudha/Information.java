/*
 * Plain holder for an icon id, a title and an icont id.
 */
package org.welvelio.bhaktisudha;

public class Information {

	public int iconId;
	public String title;
	public int icontId;
	
}
