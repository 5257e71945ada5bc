/*
 * Declares DownloadFile as an empty public class with no members.
 */
package org.welvelio.bhaktisudha;

public class DownloadFile {
}
