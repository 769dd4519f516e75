/*
 * Carries a list of Company entries in the body's companies array, converting between JSON objects
 * and Company wrappers in both directions.
 */
package de.f24.rooms.messages;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyAffiliationRequest extends RoomsMessage
{

	CompanyAffiliationRequest() {}

	/**
	 * A missing companies array gives an empty list; if an element is not an object, the loop
	 * stops and the companies read so far are returned.
	 */
	public List<Company> getCompanies()
	{
		List<Company> companies = new ArrayList<Company>();
		try {
			for (int i = 0; i < body.getJSONArray("companies").length(); i++) {
				JSONObject companyObject = body.getJSONArray("companies").getJSONObject(i);
				companies.add(new Company(companyObject));
			}
		} catch (JSONException ex) {
		}
		return companies;
	}

	public void setCompanies(List<Company> companies)
	{
		JSONArray companyArray = new JSONArray();
		for (Company c : companies) {
			companyArray.put(c.toJSONObject());
		}
		body.put("companies", companyArray);
	}

	@Override
	public RoomsMessageType getType()
	{
		return RoomsMessageType.CompanyAffiliationRequest;
	}
}
