/*
 * Holds an account's id, name, entity id and default flag, all as strings, with key-name
 * constants, a text dump for inspect and copying into an Account for clone.
 */
package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;

import com.taltevio.groundlinktest.data.models.Account;

import hr.taltevio.data.core.Model;

public class BaseAccount extends Model
{
	public static final String ACCOUNT_ID = "account_id";
	public static final String NAME = "name";
	public static final String ENTITY_ID = "entity_id";	
	public static final String IS_DEFAULT = "is_default";	
	
	protected String accountId;
	protected String name;
	protected String entityid;	
	protected String isDefault;
	
	public BaseAccount()
	{
		super();
	}
	
	public BaseAccount(String uniqueIdentifier)
	{
		super(uniqueIdentifier);
	} 
	
	public String getAccountId()
	{
		return accountId;
	}

	public void setAccountId(String accountId)
	{
		this.accountId = accountId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getEntityid()
	{
		return entityid;
	}

	public void setEntityid(String entityid)
	{
		this.entityid = entityid;
	}

	/**
	 * Returns the stored string, not a boolean; isDefault and setDefault read and write the same
	 * field.
	 */
	public String isDefault()
	{
		return isDefault;
	}

	public void setDefault(String isDefault)
	{
		this.isDefault = isDefault;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}

	@Override
	public String inspect()
	{
		// Builds one line per field in key: value form, each ending with a newline; a null field
		// prints as null.
		String output = "";		
		output+="accountId: "+ this.getAccountId()+"\n";
		output+="name: "+ this.getName()+"\n";		
		output+="entity_id: "+ this.getEntityid()+"\n";
		output+="is_default: "+ this.isDefault()+"\n";
		
		return output;
	}

	@Override
	public Model clone()
	{
		// clone always yields an Account, built by the no-argument constructor and filled through
		// copyTo.
		Account newObject = new Account();
		this.copyTo(newObject);
		return newObject ;
	}

	/**
	 * destination must be an Account or the cast throws ClassCastException; each field is copied
	 * through its setter as the same string reference.
	 */
	@Override
	public void copyTo(Model destination)
	{
		((Account)destination).setAccountId(this.getAccountId());
		((Account)destination).setName(this.getName());
		((Account)destination).setEntityid(this.getEntityid());
		((Account)destination).setDefault(this.isDefault());
	}
}
