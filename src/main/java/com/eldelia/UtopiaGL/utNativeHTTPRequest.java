/*
 * Runs one HTTP request on its own thread for native code and reports each step back through
 * JNILib under the request handle. Init must come first: it opens the connection object and
 * allocates the buffers. SetRequestHeader may then be called any number of times, and BeginRequest
 * starts run on a new thread. For any method other than GET, run opens an output stream and calls
 * native code; writePostData works only during that call, because the stream is closed right
 * after. The response code, the first value of each header and the body, in chunks of up to 4096
 * bytes, go to native code, which is told at the end of completion, cancellation or failure.
 */
package com.eldelia.UtopiaGL;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Thread.start makes fields set beforehand visible to the worker, so Init and every header must
 * come before BeginRequest.
 */
class utNativeHTTPRequest implements Runnable
{
	Thread		_thread;

	/**
	 * Id from native code, passed back with every JNILib call so native code can match results to
	 * its request.
	 */
	int			_requestHandle = 0;
	byte[]		_byteDataBuffer;
	byte[]		_outputByteDataBuffer;
	int			_byteDataBufferSize;
	HttpURLConnection _connection;
	/**
	 * Created in run for non-GET requests only; a writePostData call while it is still null fails
	 * and returns -1.
	 */
	DataOutputStream _outputStream;
	
	public utNativeHTTPRequest()
	{		
	}
	
	/**
	 * Returns false if the URL is malformed or the method is rejected. openConnection only creates
	 * the connection object; no network traffic happens here.
	 */
	public boolean Init( int _requestHandleIn, String httpURL, String httpMethod )
	{
		Log.i("utopia", "utNativeHTTPRequest::Init( " + httpURL + ", " + httpMethod + " );" );
		boolean result = false;
		
		try
		{
			_requestHandle = _requestHandleIn;
			
			URL url = new URL( httpURL );
                        
			_connection = (HttpURLConnection)url.openConnection();
			
			// A method name HttpURLConnection does not accept throws here, which makes Init return
			// false.
			_connection.setRequestMethod( httpMethod );
                        
            // setDefaultUseCaches changes the default for connections created later, while
            // setUseCaches turns caching off for this one.
            _connection.setDefaultUseCaches(false);
            _connection.setUseCaches(false);

			// Each read in run fills at most 4096 bytes, so a 10000-byte body reaches native code
			// in at least three chunks.
			_byteDataBufferSize = 4096;
			_byteDataBuffer = new byte[ _byteDataBufferSize ];
			_outputByteDataBuffer = new byte[ _byteDataBufferSize ];
            
            result = true;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        
        return result;

	}
	
    /**
     * Once the connection has connected, setRequestProperty throws and this returns false. Before
     * Init the connection is null, which also gives false.
     */
    public boolean SetRequestHeader( String headerName, String headerValue )
    {
		Log.i("utopia", "utNativeHTTPRequest::SetRequestHeader( " + headerName + " );" );
		boolean result = false;
		
		try
		{
        	_connection.setRequestProperty( headerName, headerValue );
            result = true;
		}
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        
        return result;
    }

    /**
     * True only means the thread started; the request's outcome arrives later through JNILib
     * calls.
     */
    public boolean BeginRequest()
    {
		Log.i("utopia", "utNativeHTTPRequest::BeginRequest()" );
		boolean result = false;
		
		try
		{
			_thread = new Thread( this );
			_thread.start();
			result = true;
		}
        catch ( Exception e )
        {
        }
        
        return result;	
    }
    
	@Override
	public void run()
	{
		try
		{
			// The comparison ignores case; every method other than GET takes the branch that opens
			// an output stream.
			if ( _connection.getRequestMethod().compareToIgnoreCase( "GET" ) == 0 )
			{
				_connection.connect();

                // GET connects and reads the status here; the code is read again below and
                // reported after the cancel check.
                int responseCode = _connection.getResponseCode();
    			Log.i("utopia", "Response code : " + responseCode );
			}
			else
			{
				// Output must be enabled before getOutputStream. Redirects are not followed, so a
				// 3xx status is reported as it is.
				_connection.setDoOutput( true );
				_connection.setDoInput( true );
				_connection.setInstanceFollowRedirects( false );
                _connection.setUseCaches(false);
				// Opening the output stream connects, so no request property can change after this
				// point.
				_outputStream = new DataOutputStream(_connection.getOutputStream());
                
				// native code writes the body back through writePostData()
				JNILib.utopiaWriteHTTPPostData(_requestHandle);
                
				_outputStream.flush();
				_outputStream.close();
			}
	
            // A cancel requested by native code is checked once before the response is read and
            // again after each body chunk.
            if( JNILib.utopiaIsHTTPRequestCancelInProgress( _requestHandle ) )
            {
            	throw new CancelRequestException( "utHTTP Request Cancel" );
            } 
             
            // getResponseCode waits for the status line; for a non-GET request this is where the
            // sent body gets its answer.
            JNILib.utopiaSetHTTPResponseCode( _requestHandle, _connection.getResponseCode() );
 			
            Map<String, List<String> > headersByKey = _connection.getHeaderFields();
            List<String> headerValues;

            // Only the first value of each header is passed on, so a header sent several times
            // reaches native code once.
            for( String key : headersByKey.keySet() )
            {
				headerValues = headersByKey.get(key);
				if ( headerValues.size() > 0 )
				{
					JNILib.utopiaSetResponseHTTPHeader(_requestHandle, key, headerValues.get(0));
				}
    		}
             
			// The body is read unless Content-Length is 0; an unknown length (-1), as for chunked
			// or gzip responses, is read to the end.
			if ( _connection.getContentLength() != 0 )
			{
				Log.i("utopia", "Getting request data." );
				InputStream inputStream = _connection.getInputStream();
				BufferedInputStream in = new BufferedInputStream( inputStream );
				
				int dataSize;
				// The same buffer is reused for every chunk, so native code has to take the bytes
				// before the next read overwrites them.
				while ( ( dataSize = in.read( _byteDataBuffer, 0, _byteDataBufferSize ) ) != -1 )
				{
					JNILib.utopiaHTTPRequestDidReceiveData( _requestHandle, _byteDataBuffer, dataSize );
		            if( JNILib.utopiaIsHTTPRequestCancelInProgress( _requestHandle ) )
		            {
		            	throw new CancelRequestException( "utHTTP Request Cancel" );
		            } 
				}
			}

			// Reached only when the body was fully read or had length 0 and no cancel was seen.
			JNILib.utopiaCompleteHTTPRequest( _requestHandle );
		}
		catch ( CancelRequestException e )
        {
            e.printStackTrace();
			Log.i("utopia", "utHTTP CANCEL EXCEPTION : " + e.getMessage() );
			// A cancel is reported as cancelled, not failed; I/O errors and all other exceptions
			// take the failed path below.
			JNILib.utopiaSetHTTPRequestStateCancelled( _requestHandle );
		}
		catch ( Exception e )
		{
            e.printStackTrace();
			Log.i("utopia", "utHTTP EXCEPTION : " + e.getMessage() );
			JNILib.utopiaSetHTTPRequestStateFailed( _requestHandle );
		}
		finally
		{
			Log.i("utopia", "utHTTP Disconnected" );
			// disconnect runs after every outcome, including cancel and failure.
			_connection.disconnect();
		}
	}
    
    /**
     * Returns the number of bytes written, or -1 if the stream is null or the write fails; a null
     * data array also gives -1, because its exception is caught.
     */
    public int writePostData( byte[] data )
    {
		int result = 0;
    	
    	try
    	{
    		_outputStream.write( data, 0, data.length );
    		_outputStream.flush();
    		result = data.length;
    	}
        catch ( Exception e )
        {
			Log.i("utopia", "utHTTP writePostData failed!" );
        	result = -1;
        }
    	
    	return result;
    }

}
