/*
 * Turns a single Booking into a JSON string wrapped under a "booking" key, holding arrays of
 * reservations and passengers and one payment object. Each reservation's limo is built by a
 * LimoSerializer and unwrapped, so a limo has the same shape here as when serialized on its own.
 * Any container whose isSingular() is false is rejected with a RuntimeException before the cast.
 */
package com.taltevio.groundlinktest.generated.serializers;

import com.taltevio.groundlinktest.data.models.Booking;
import com.taltevio.groundlinktest.data.models.CreditCard;
import com.taltevio.groundlinktest.data.models.Passenger;
import com.taltevio.groundlinktest.data.models.Reservation;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.serialization.JsonSerializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseBookingSerializer extends JsonSerializer {
	    	@Override
	    	protected String serialize(DataContainer container) throws JSONException {
    		
    		if (!container.isSingular()) {
	    			throw new RuntimeException("Serialization of stores not yet supported");
	    		}
		Booking booking = (Booking)container;
            JSONObject jsonRootObject = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonReservations = new JSONArray();
            // An empty reservation list still yields an empty "reservations" array rather than a
            // missing key.
            int nReservations = booking.reservations.size();
            for (int i=0; i < nReservations; i++) {
                JSONObject jsonReservation = new JSONObject();
                Reservation reservation = booking.reservations.get(i);
                    jsonReservation.put("status", reservation.getStatus());

                    LimoSerializer limoSerializer = new LimoSerializer(reservation.limo);

                    // LimoSerializer.getJSONObject wraps its fields as {"limo": {...}}, so taking
                    // the inner "limo" object here keeps each reservation from nesting limo inside
                    // limo.
                    jsonReservation.put("limo", limoSerializer.getJSONObject().getJSONObject("limo"));
                jsonReservations.put(jsonReservation);
            }
            jsonObject.put("reservations", jsonReservations);

            JSONArray jsonPassengers = new JSONArray();
            int nPassengers = booking.passengers.size();

            for (int i=0; i < nPassengers; i++){
                Passenger passenger = booking.passengers.get(i);

                JSONObject jsonPassenger = new JSONObject();
                jsonPassenger.put("id", passenger.getId());
                jsonPassenger.put("name", passenger.getName());
                jsonPassenger.put("email", passenger.getEmail());

                // Phones are copied one by one into a JSON array, and a passenger with no phones
                // gets an empty array.
                int nPhones = passenger.phones.size();
                JSONArray jsonPhones = new JSONArray();
                for(int j = 0; j < nPhones; j++){
                    jsonPhones.put(passenger.phones.get(j));
                }
                jsonPassenger.put("phones", jsonPhones);

                jsonPassengers.put(jsonPassenger);
            }
            jsonObject.put("passengers", jsonPassengers);

            // booking.payment is dereferenced without a check, so a booking must carry a payment
            // object.
            JSONObject jsonPayment = new JSONObject();
            jsonPayment.put("id", booking.payment.getId());
            jsonPayment.put("type", booking.payment.getType());
            

            // The card object is added only when present, and it uses the keys "type", "number",
            // "expiration" and "holder-name", which differ from the keys BaseCreditCardSerializer
            // writes for a card on its own.
            if(booking.payment.credit_card != null){
                CreditCard card = booking.payment.credit_card;
                JSONObject jsonCreditCard = new JSONObject();

                jsonCreditCard.put("type", card.getCardType());
                jsonCreditCard.put("number", card.getCardNumber());
                jsonCreditCard.put("expiration", card.getExpirationDate());
                jsonCreditCard.put("holder-name", card.getName());
                jsonPayment.put("credit_card", jsonCreditCard);
            }

            jsonObject.put("payment", jsonPayment);

            // The root holds one key, so the output reads {"booking": {"reservations": [...],
            // "passengers": [...], "payment": {...}}}.
            jsonRootObject.put("booking", jsonObject);
            return jsonRootObject.toString();
	    	}
	}
