/*
 * Customer model base that holds profile fields and a store of credit cards, copies them into
 * Customer instances, and sends them through Android Parcels. Register, update and forgot-password
 * each pair a source with a proxy that the matching setXSource setter builds. Every call that runs
 * an operation goes through that proxy. All proxies start null, so each source setter must run
 * before its operation, before setAuthenticationScheme (which needs updateProxy) and before
 * clearRegisterListener (which needs all three). Only the seven scalar fields are written to and
 * read from a Parcel, in one fixed order.
 */
package com.taltevio.groundlinktest.generated.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.CreditCard;
import com.taltevio.groundlinktest.data.models.Customer;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.core.ReadableSource;
import hr.taltevio.data.core.Store;
import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.core.WritableSource;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.data.proxies.Proxy;
import hr.taltevio.io.Loggy;
import hr.taltevio.io.authentication.AuthenticationScheme;

public class BaseCustomer extends Model {

  /**
   * Each source is paired with the proxy just below it. The proxy is built only in the matching
   * setter, so it stays null until that setter runs.
   */
  public WritableSource registerSource = null;
  protected Proxy registerProxy = null;
  public ReadableSource updateSource = null;
  protected Proxy updateProxy = null;
  public WritableSource forgotPasswordSource = null;
  protected Proxy forgotPasswordProxy = null;

  public static final String ID = "id";
  public static final String FIRST_NAME = "firstName";
  public static final String LAST_NAME = "lastName";
  public static final String CELL_PHONE = "cellPhone";
  public static final String EMAIL = "email";
  public static final String PASSWORD = "password";
  public static final String INVITATION_CODE = "invitationCode";
  public static final String CREDIT_CARDS = "credit_cards";

  private int id;
  private String firstName;
  private String lastName;
  private String cellPhone;
  private String email;
  private String password;
  private String invitationCode;

  /**
   * Each customer owns its own card store. copyTo copies it into the target, and
   * flattenCreditCards reads it.
   */
  public Store<CreditCard> credit_cards = new Store<CreditCard>();


  public BaseCustomer() {
    super();
  }

  @Override
  public void setAuthenticationScheme(AuthenticationScheme authenticationScheme) {
    
    // updateProxy is dereferenced here, so setUpdateSource must be called first. The register and
    // forgot-password proxies do not get the scheme in this method.
    updateProxy.setAuthenticationScheme(authenticationScheme);
    
  super.setAuthenticationScheme(authenticationScheme);
  }

  // data getters
  public int getId() {
    return id;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getCellPhone() {
    return cellPhone;
  }

  public String getEmail() {
    return email;
  }

  public String getPassword() {
    return password;
  }

  public String getInvitationCode() {
    return invitationCode;
  }


  // data setters
  public void setId(int id) {
    this.id = id;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public void setCellPhone(String cellPhone) {
    this.cellPhone = cellPhone;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setInvitationCode(String invitationCode) {
    this.invitationCode = invitationCode;
  }

  /**
   * Clears target first, then appends every card of each customer in the set's iteration order,
   * without removing duplicates. For example, customers holding 2 and 1 cards leave target with 3
   * items.
   */
  public static void flattenCreditCards(Store<CreditCard> target, Store<Customer> set) {
    target.clear();
    for(Customer customer : set.getItems()) {
      for(CreditCard item : customer.credit_cards.getItems()) {
        target.add(item);
      }
    }
  }

  public BaseCustomer(String uniqueId) {
    super(uniqueId);
  }

  /**
   * Reads the strings in exactly the order writeToParcel writes them. Changing one side without
   * the other shifts every later field.
   */
  protected BaseCustomer(Parcel source) {

    // id travels as its decimal text, so 42 is written as "42" and parsed back by TypeCaster.
    id = TypeCaster.toInt(source.readString());
    firstName = TypeCaster.toString(source.readString());
    lastName = TypeCaster.toString(source.readString());
    cellPhone = TypeCaster.toString(source.readString());
    email = TypeCaster.toString(source.readString());
    password = TypeCaster.toString(source.readString());
    invitationCode = TypeCaster.toString(source.readString());
  }

  @Override
  public Customer clone() {
    // Builds a Customer rather than a BaseCustomer, so the casts in copyTo succeed.
    Customer clone = new Customer();
    copyTo(clone);
    return clone;
  }

  /**
   * Casts the target to Customer, so any other Model subclass passed here throws
   * ClassCastException. The card store is copied by Store.copyTo.
   */
  @Override
  public void copyTo(Model copy) {
    ((Customer)copy).setId(getId());
    ((Customer)copy).setFirstName(getFirstName());
    ((Customer)copy).setLastName(getLastName());
    ((Customer)copy).setCellPhone(getCellPhone());
    ((Customer)copy).setEmail(getEmail());
    ((Customer)copy).setPassword(getPassword());
    ((Customer)copy).setInvitationCode(getInvitationCode());
    credit_cards.copyTo(((Customer)copy).credit_cards);
  }

  @Override
  public String inspect() {
    // Builds one "name: value" line per field, and null fields print as "null". The card store is
    // not included.
    String temp = "";
    temp += "id: " + getId() + "\n";
    temp += "firstName: " + getFirstName() + "\n";
    temp += "lastName: " + getLastName() + "\n";
    temp += "cellPhone: " + getCellPhone() + "\n";
    temp += "email: " + getEmail() + "\n";
    temp += "password: " + getPassword() + "\n";
    temp += "invitationCode: " + getInvitationCode() + "\n";
    return temp;
  }

  public WritableSource getRegisterSource() {
    return registerSource;
  }

  public void setRegisterSource(WritableSource source) {
    registerSource = source;
    // The proxy is created from the source and bound to this model at once, so a null source
    // throws here.
    registerProxy = registerSource.createProxy(this);
  }

  public void register() {
    // Runs the register operation on the calling thread, unlike registerAsync.
    registerProxy.load();
  }

  public void registerAsync(Context context, LoadListener listener) {
    Loggy.data("registering async store " + getUniqueIdentifier());
    registerProxy.loadAsync(context, listener);
  }

  public void clearRegisterListener() {
    // Touches all three proxies, so all three sources must already be set or this throws
    // NullPointerException.
    registerProxy.clearListener();
    forgotPasswordProxy.clearListener();
    updateProxy.clearListener();
  }

  public void registerAsync(Context context, Params params, LoadListener listener) {
    // The params are added to the proxy before the load starts.
    addAllParams(registerProxy, params);
    registerAsync(context, listener);
  }

  public ReadableSource getUpdateSource() {
    return updateSource;
  }

  public void setUpdateSource(ReadableSource source) {
    updateSource = source;
    updateProxy = updateSource.createProxy(this);
  }

  public void update() {
    updateProxy.load();
  }

  public void updateAsync(Context context, LoadListener listener) {
    Loggy.data("updateing async store " + getUniqueIdentifier());
    updateProxy.loadAsync(context, listener);
  }

  public void updateAsync(Context context, Params params, LoadListener listener) {
    // Same pattern as the register overload: the params go to updateProxy, then the async load
    // starts.
    addAllParams(updateProxy, params);
    updateAsync(context, listener);
  }

  public WritableSource getForgotPasswordSource() {
    return forgotPasswordSource;
  }

  public void setForgotPasswordSource(WritableSource source) {
    forgotPasswordSource = source;
    forgotPasswordProxy = forgotPasswordSource.createProxy(this);
  }

  public void forgotPassword() {
    forgotPasswordProxy.load();
  }

  public void forgotPasswordAsync(Context context, LoadListener listener) {
    Loggy.data("forgotPasswording async store " + getUniqueIdentifier());
    forgotPasswordProxy.loadAsync(context, listener);
  }

  public void forgotPasswordAsync(Context context, Params params, LoadListener listener) {
    // Params are attached to forgotPasswordProxy before the async load starts.
    addAllParams(forgotPasswordProxy, params);
    forgotPasswordAsync(context, listener);
  }

  @Override
  public int describeContents() {
    // Returning 0 tells Android the parcel carries no special objects such as file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order here is the contract the Parcel constructor reads back. Null strings are
    // written as null.
    dest.writeString(String.valueOf(id));
    dest.writeString(firstName);
    dest.writeString(lastName);
    dest.writeString(cellPhone);
    dest.writeString(email);
    dest.writeString(password);
    dest.writeString(invitationCode);
  }

  public static final Parcelable.Creator<BaseCustomer> CREATOR = new Parcelable.Creator<BaseCustomer>() {
    @Override
    public BaseCustomer[] newArray(int size) {
      return new BaseCustomer[size];
    }

    @Override
    public BaseCustomer createFromParcel(Parcel source) {
      // Always builds a Customer, so unparceled objects can go through clone and copyTo, whose
      // casts need a Customer.
      return new Customer(source);
    }
  };

}
