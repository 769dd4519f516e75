/*
 * Reply listing company keys as a string array in the body; a missing array reads back as an empty
 * list.
 */
package de.f24.rooms.messages;

import java.util.List;

public class CompanyAffiliationResponse extends RoomsMessage
{

	CompanyAffiliationResponse() {}

	public List<String> getCompanyKeys()
	{
		return getBodyArray("company-keys");
	}

	public void setCompanyKeys(List<String> companyKeys)
	{
		setBodyArray("company-keys", companyKeys);
	}

	@Override
	public RoomsMessageType getType()
	{
		return RoomsMessageType.CompanyAffiliationResponse;
	}
}
