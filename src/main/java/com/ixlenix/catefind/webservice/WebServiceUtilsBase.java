/*
 * Performs the actual SOAP 1.1 exchange through ksoap2 for WebServiceCommon. Both methods copy the
 * map entries into the request body, post to the endpoint with a 10000 ms timeout, and return the
 * first property of the response as text. Any failure collapses to an empty string. They also flip
 * the shared flag GlobalValue.IsTime: true once a response body is read, false on any exception.
 * SubmitWebServiceHeader additionally adds a MySoapHeader element carrying UserName and PassWord.
 */
package com.ixlenix.catefind.webservice;

import android.util.Log;

import com.ixlenix.catefind.GlobalValue;

import java.io.IOException;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class WebServiceUtilsBase {

    private static final String TAG = "WebServiceUtilsBase";

    /**
     * 调用WebService
     *
     * @param nameSpace  ：命名空间
     * @param methodName ：调用的方法
     * @param soapAction ：SOAP Action
     * @param endPoint   ：服务地址
     * @param parameter  ：加入参数及参数值
     * @return 返回结果，失败时为空字符串
     */
    public static String SubmitWebService(String nameSpace,
                                          String methodName, String soapAction, String endPoint,
                                          Map<String, String> parameter) {
        SoapObject soapObject = new SoapObject(nameSpace, methodName);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // A null map is allowed and simply produces a body with no properties.
        if (null != parameter) {
            for (Map.Entry<String, String> pa : parameter.entrySet()) {
                soapObject.addProperty(pa.getKey(), pa.getValue());
                Log.i(TAG, pa.getKey());
            }
        }
        envelope.bodyOut = soapObject;
        // dotNet makes ksoap2 qualify the body parameters with the namespace, which ASP.NET style
        // services need in order to bind them.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE ht = new HttpTransportSE(endPoint, 10000);
        ht.debug = true;
        String result = "";
        Log.i(TAG, "发送");
        try {
            // 执行请求服务器
            ht.call(soapAction, envelope);
            Log.i(TAG, "回来");
            // The cast throws if the body is not a SoapObject. That exception lands in the generic
            // catch below and yields "".
            SoapObject object = (SoapObject) envelope.bodyIn;
            GlobalValue.IsTime = true;
            result = object.getProperty(0).toString();
            // ksoap2 renders an empty complex result as "anyType{}"; mapping it to "" gives
            // callers a single empty-result marker.
            if (result.equals("anyType{}")) {
                result = "";
            }
            Log.i(TAG, result);
        } catch (IOException e) {
            GlobalValue.IsTime = false;
            result = "";
        } catch (Exception e) {
            e.printStackTrace();
            GlobalValue.IsTime = false;
            result = "";
        }
        return result;
    }

    /**
     * Same exchange as SubmitWebService, plus a credential header. The name and password travel
     * only in the header, never as body properties.
     */
    public static String SubmitWebServiceHeader(String nameSpace,
                                                String methodName, String soapAction, String endPoint,
                                                Map<String, String> parameter, String _userName, String _userpass) {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject rpc = new SoapObject(nameSpace, methodName);
        if (null != parameter) {
            for (Map.Entry<String, String> pa : parameter.entrySet()) {
                rpc.addProperty(pa.getKey(), pa.getValue());
                Log.i(TAG, pa.getKey());

            }
        }
        Log.i(TAG, "_userName-" + _userName);
        Element[] header = new Element[1];
        // Builds a MySoapHeader element containing UserName and PassWord child elements, all in
        // the service namespace. Each child holds its value as a text node.
        header[0] = new Element().createElement(nameSpace, "MySoapHeader");
        Element myname = new Element().createElement(nameSpace, "UserName");
        myname.addChild(Element.TEXT, _userName);
        header[0].addChild(Element.ELEMENT, myname);

        Element mypwd = new Element().createElement(nameSpace, "PassWord");
        mypwd.addChild(Element.TEXT, _userpass);
        header[0].addChild(Element.ELEMENT, mypwd);
        // Setting headerOut is what attaches these credentials to the outgoing envelope.
        envelope.headerOut = header;
        envelope.bodyOut = rpc;
        // 设置是否调用的是.Net开发的WebService
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE ht = new HttpTransportSE(endPoint, 10000);
        ht.debug = true;
        String result = "";
        Log.i(TAG, "发送");
        try {
            // 执行请求服务器
            ht.call(soapAction, envelope);
            Log.i(TAG, "回来");
            SoapObject object = (SoapObject) envelope.bodyIn;
            GlobalValue.IsTime = true;
            // The success and failure handling matches SubmitWebService exactly, including the
            // "anyType{}" mapping and the IsTime updates.
            result = object.getProperty(0).toString();
            if (result.equals("anyType{}")) {
                result = "";
            }
            Log.i(TAG, result);
        } catch (IOException e) {
            GlobalValue.IsTime = false;
            result = "";
        } catch (Exception e) {
            e.printStackTrace();
            GlobalValue.IsTime = false;
            result = "";
        }
        return result;
    }
}
