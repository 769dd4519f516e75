/*
 * Message carrying one free-text query string in the body; getQuery returns null when no query was
 * set.
 */
package de.f24.rooms.messages;

public class ContactSearch extends RoomsMessage
{

	ContactSearch() {}

	@Override
	public RoomsMessageType getType()
	{
		return RoomsMessageType.ContactSearch;
	}

	public String getQuery()
	{
		return getBodyAttribute("query");
	}

	public void setQuery(String query)
	{
		setBodyAttribute("query", query);
	}
}
