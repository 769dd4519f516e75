package de.f24.rooms.messages;

import java.util.List;

public class CompanyAffiliationResponse extends RoomsMessage
{

	CompanyAffiliationResponse() {}

	public List<String> getCompanyKeys()
	{
		return getBodyArray("company-keys");
	}

	public void setCompanyKeys(List<String> companies)
	{
		setBodyArray("company-keys", companies);
	}

	@Override
	public RoomsMessageType getType()
	{
		return RoomsMessageType.CompanyAffiliationResponse;
	}
}
