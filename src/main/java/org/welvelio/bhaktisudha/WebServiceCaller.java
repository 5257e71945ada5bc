/*
 * Calls operations on a remote SOAP 1.1 web service through ksoap2 and returns each operation's
 * single primitive reply as a string. Every public method follows the same path: it builds a
 * request named after the operation in the shared namespace, wraps it in an envelope, posts it
 * over a new HTTP transport to URL with a SOAPAction of namespace plus operation name, and reads
 * the reply as a SoapPrimitive. Any failure is caught and printed, so callers get an empty string
 * instead of an exception. The calls block on network I/O, so on Android they must run off the
 * main thread.
 */
package org.welvelio.bhaktisudha;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceCaller {
    private final String Namespace = "http://tempuri.org/";
    /**
     * The endpoint can be overridden with the system property "bhaktisudha.webservice"; otherwise
     * the default address is used.
     */
    private final String URL = System.getProperty("bhaktisudha.webservice", "http://203.0.113.10/granthamrut/webservice2.asmx");

	public WebServiceCaller() {
	}



	
	public String GetAllBhajan() {
		String result="";
		SoapObject Request=	new SoapObject(Namespace,"GetAllBhajan");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Setting dotNet makes ksoap2 encode the request in the form that .NET ASMX services
		// expect.
		envelope.dotNet=true;
		envelope.setOutputSoapObject(Request);
		HttpTransportSE transport =new HttpTransportSE(URL);		
		try
		{
			// The SOAPAction is the namespace followed by the operation name, and it must match
			// the name given to the SoapObject above.
			transport.call(Namespace+"GetAllBhajan", envelope);
			// If the service returns a complex object instead of a primitive, this cast throws,
			// the catch below handles it, and result stays "".
			SoapPrimitive response=(SoapPrimitive)envelope.getResponse();
			Log.i("myApp", response.toString());
			result=response.toString();
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}	
		// An empty string can mean a failure or an empty reply, and callers cannot tell which.
		return result;
	}


	public String GetBhajanRows() {
		String result="";
		SoapObject Request=	new SoapObject(Namespace,"GetBhajanRows");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(Request);
		HttpTransportSE transport =new HttpTransportSE(URL);		
		try
		{
			transport.call(Namespace+"GetBhajanRows", envelope);
			SoapPrimitive response=(SoapPrimitive)envelope.getResponse();
			Log.i("myApp", response.toString());
			result=response.toString();
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}	
		return result;
	}

	public String GetAllAudio() {
		String result="";
		// The remote operation is GetAllAudioBhajan, which differs from this method's name.
		SoapObject Request=	new SoapObject(Namespace,"GetAllAudioBhajan");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(Request);
		HttpTransportSE transport =new HttpTransportSE(URL);		
		try
		{
			transport.call(Namespace+"GetAllAudioBhajan", envelope);
			SoapPrimitive response=(SoapPrimitive)envelope.getResponse();
			Log.i("myApp", response.toString());
			result=response.toString();
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}	
		return result;
	}

	public String GetPrasang() {
		String result="";
		SoapObject Request=	new SoapObject(Namespace,"GetPrasang");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(Request);
		HttpTransportSE transport =new HttpTransportSE(URL);		
		try
		{
			transport.call(Namespace+"GetPrasang", envelope);
			SoapPrimitive response=(SoapPrimitive)envelope.getResponse();
			Log.i("myApp", response.toString());
			result=response.toString();
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}	
		return result;
	}

	public String SaveDeviceId(String DeviceId, String Email) {
		String result = "";

		// The service receives two string parameters, _DeviceId and _Email, and their names must
		// match the operation's parameter names exactly.
		SoapObject Request = new SoapObject(Namespace,"InsertAndroidDeviceId");

		PropertyInfo aPropertyInfo1 = new PropertyInfo();
		aPropertyInfo1.setName("_DeviceId");
		aPropertyInfo1.setValue(DeviceId);
		// Declaring the type as String makes ksoap2 serialize the value as a string element.
		aPropertyInfo1.setType(String.class);		
		Request.addProperty(aPropertyInfo1);

		PropertyInfo aPropertyInfo2 = new PropertyInfo();
		aPropertyInfo2.setName("_Email");
		aPropertyInfo2.setValue(Email);
		aPropertyInfo2.setType(String.class);
		Request.addProperty(aPropertyInfo2);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);
		HttpTransportSE transport = new HttpTransportSE(URL);

		try
		{
			transport.call(Namespace+"InsertAndroidDeviceId", envelope);
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			// Unlike the other calls, this reply is not logged.
			result=response.toString();
		}

		catch (Exception exception)
		{
			exception.printStackTrace();
		}		
		return result;
	}
}
