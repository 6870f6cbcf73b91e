/*
 * Routes traffic over the mobile data network through one shared instance, built from a Context's
 * connectivity service. On Lollipop and later, requestNetwork asks the system for a cellular
 * network that has internet capability and passes it to the caller's listener, reusing a network
 * it delivered before while that network is still reported available; release unregisters the
 * callback. On older releases, routeToHost starts a mobile network feature, waits up to about
 * thirty seconds for the high-priority mobile network to connect, resolves the URL's host to a
 * packed IPv4 int and asks for a route to it. isNetworkReady reports the state of whichever path
 * applies.
 */
package com.cmic.sso.sdk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class CellularRouter
{
  // Declared first so it exists before the string fields below are decoded.
  private static final short encoded[] = { 1248, 1260, 1261, 1261, 1254, 1248, 1271, 1258, 1269, 1258, 1271, 1274, 8857, 8871, 8872, 8871, 8832, 8875, 8890, 8889, 8865, 8892, 8869, 8859, 8890, 8871, 8866, 8893, 7804, 7807, 7807, 7803, 7781, 7776, 7768, 7807, 7779, 7780, 7728, 7801, 7806, 7797, 7780, 7761, 7796, 7796, 7778, 7797, 7779, 7779, 7728, 3101, 3080, 3080, 5978, 5988, 5995, 5988, 5955, 5992, 6009, 6010, 5986, 6015, 5990, 5976, 6009, 5988, 5985, 6014, 6898, 6876, 6896, 6897, 6897, 6906, 6908, 6891, 6902, 6889, 6902, 6891, 6886, 6866, 6910, 6897, 6910, 6904, 6906, 6893, 6847, 21669, 24805, 4600, 4548, 4548, 4544, 4581, 4548, 4569, 4572, 4547, 2465, 2486, 2470, 2464, 2486, 2547, 2493, 2486, 2471, 2468, 2492, 2465, 2488, 2537, 2547, 9678, 9714, 9714, 9718, 9683, 9714, 9711, 9706, 9717, 1053, 1042, 1051, 1055, 1036, 1092, 1118, 2801, 2810, 2805, 2806, 2808, 2801, 2780, 2781, 2756, 2758, 2781, 7797, 7755, 7748, 7755, 7788, 7751, 7766, 7765, 7757, 7760, 7753, 7799, 7766, 7755, 7758, 7761, 9864, 9859, 9870, 9864, 9856, 9931, 9859, 9858, 9883, 9881, 9858, 9931, 9869, 9866, 9858, 9863, 9870, 9871, 21142, 25587, 26081, 25599, 32704, 32333, 32322, 26381, 177, 175, 175, 175, 177, 3048, 3030, 3033, 3030, 3057, 3034, 3019, 3016, 3024, 3021, 3028, 3050, 3019, 3030, 3027, 3020, 7463, 7468, 7459, 7456, 7470, 7463, 7434, 7435, 7442, 7440, 7435 };

  /**
   * Result of the last requestRouteToHost call. It is volatile so that a read in isNetworkReady on
   * another thread sees the latest write; release clears it on pre-Lollipop devices.
   */
  private volatile boolean  routeActive;
  /**
   * Last network handed to onAvailable. requestNetwork reuses it while it is not lost and is still
   * available, and release clears it.
   */
  private volatile Network  cellularNetwork;
  /**
   * Callback currently registered with the system. requestNetwork unregisters any earlier one
   * before it registers a new one.
   */
  private ConnectivityManager.NetworkCallback networkCallback;
  /**
   * Set by onLost and cleared after the next onAvailable. While it is true, requestNetwork does
   * not reuse the cached network.
   */
  private volatile boolean  networkLost;

  /**
   * Builds a string by XOR-ing each short in encoded from start (inclusive) to end (exclusive)
   * with key and narrowing the result to a char, so range 0 to 12 gives a 12-character string. The
   * range must lie inside the table, or class initialization throws.
   */
  private static String decode( int start, int end, int key )
   {
    char[] chars = new char[ end - start ];
    
    for ( int i = 0; i < end - start; i ++ )
      chars[ i ] = (char)( encoded[ start + i ] ^ key );
    
    return new String( chars );
   }

  /**
   * Static fields initialize in textual order, so every decoded constant below runs after encoded
   * has been assigned, wherever it sits in the class.
   */
  private static final String SERVICE_NAME = decode( 0, 12, 1155 );

  public interface NetworkListener
  {
    void onNetworkReady( Network network );
  }

  private static final String RESOLVE_TAG = decode( 12, 28, 8910 );

  private static final String RESOLVE_MESSAGE = decode( 28, 51, 7696 );

  /**
   * Exactly three characters long. extractHost skips pos + 3 characters past it, so its length and
   * that offset must match.
   */
  private static final String HOST_MARKER = decode( 51, 54, 3111 );
  /**
   * Volatile so that the double-checked locking in getInstance publishes a fully built object.
   */
  private static volatile CellularRouter instance = null;
  private ConnectivityManager   connectivityManager;

  private static final String MANAGER_TAG = decode( 54, 70, 5901 );

  private static final String MANAGER_MESSAGE = decode( 70, 93, 6815 );
  /**
   * If the lookup throws, the exception is printed and connectivityManager stays null. After that,
   * requestNetwork logs and returns, routeToHost returns false and release does nothing.
   */
  private CellularRouter( Context ctx )
  {

    try
    {
      connectivityManager = (ConnectivityManager)ctx.getSystemService( SERVICE_NAME );
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  private static final String REUSE_TAG = decode( 93, 102, 4528 );
  
  /**
   * Only the Context from the first call is used; later ones are ignored. The second null check
   * inside the lock stops two threads that both saw null from each creating an instance.
   */
  public static CellularRouter getInstance( Context ctx )
  {
    if ( instance == null )
    {
      synchronized ( CellularRouter.class )
      {
        if ( instance == null )
        {
          instance = new CellularRouter( ctx );
        }
      }
    }
    return instance;
  }

  private static final String REUSE_MESSAGE = decode( 102, 117, 2515 );
  
  @TargetApi( Build.VERSION_CODES.LOLLIPOP )
  public void requestNetwork( final NetworkListener listener )
  {
      // Before Lollipop the listener is never invoked; only the routeToHost path applies there.
      if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP )
      {
          return;
      }

      if ( connectivityManager == null )
      {
          Logger.logError(MANAGER_TAG, MANAGER_MESSAGE);
          return;
      }

      // Fast path: if a network was delivered, has not been lost since, and is still reported
      // available, the listener gets it at once, with no new request.
      if ( cellularNetwork != null && ! networkLost)
      {
          NetworkInfo info = connectivityManager.getNetworkInfo( cellularNetwork );

          if ( info != null && info.isAvailable() )
          {
              Log.e(REUSE_TAG, REUSE_MESSAGE);
              listener.onNetworkReady( cellularNetwork );

              return;
          }
        }

      // Drops the earlier request so that only one callback of this object stays registered and
      // can deliver networks.
      if ( networkCallback != null )
      {
        try
        {
          connectivityManager.unregisterNetworkCallback( networkCallback );
        }
        catch( Exception e )
        {
          e.printStackTrace();

          networkCallback = null;
          }

          Log.e(decode( 117, 126, 9606 ), UNREGISTER_MESSAGE );
      }
      
      // Both conditions must hold, so a network without cellular transport does not satisfy the
      // request.
      NetworkRequest req = new NetworkRequest.Builder()
              .addCapability( NetworkCapabilities.NET_CAPABILITY_INTERNET )
      .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
          .build();

      networkCallback = new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable( Network network )
        {
          // The network is cached before the listener runs, and networkLost is cleared only after
          // the listener returns.
          cellularNetwork = network;
          
          listener.onNetworkReady( network );

          networkLost = false;
          }

        @Override
        public void onLost( Network network )
        {
          // Only marks the loss. cellularNetwork keeps its value, so isNetworkReady keeps
          // returning true until release or another onAvailable.
          networkLost = true;
          }
      };

      // Callbacks arrive asynchronously. onAvailable can fire more than once, and each time it
      // calls the same listener.
      connectivityManager.requestNetwork( req, networkCallback);
  }

  private static final String UNREGISTER_MESSAGE = decode( 126, 133, 1150 );

  private static final String FEATURE_NAME = decode( 133, 144, 2708 );

  private static final String INTERRUPT_TAG = decode( 144, 160, 7714 );
  
  private static int resolveIpv4( String host )
  {
    InetAddress address = null;
    
    try
    {
      InetAddress[] addresses = InetAddress.getAllByName( host );
      
      for ( InetAddress addr : addresses )
      {
        if ( addr instanceof Inet4Address )
        {
          address = addr;
          
          break;
        }
      }
      
      if ( address == null )
      {
        return -1;
      }
      
      Logger.logDebug( RESOLVE_TAG, RESOLVE_MESSAGE + address.toString() );
      
      byte[] addrBytes = address.getAddress();
      
      int intAddr = ( ( addrBytes[ 3 ] & 0xFF ) << 24 ) |
              ( ( addrBytes[ 2 ] & 0xFF ) << 16 ) |
              ( ( addrBytes[ 1 ] & 0xFF ) << 8 ) |
              ( addrBytes[ 0 ] & 0xFF );

      return intAddr;
    }
    catch( UnknownHostException e )
    {
      return -1;
    }
  }

  private static final String INTERRUPT_MESSAGE = decode( 160, 178, 9963 );
  
  /**
   * If HOST_MARKER occurs after index 0, the host starts just past it; a match at index 0 is left
   * in place. Then the string is cut at the first colon, slash and question mark, in that order,
   * so "a.b:8443/x?y" becomes "a.b" and "a.b/x?y" also becomes "a.b".
   */
  private static String extractHost( String url )
  {
    String host = url;
    
    int pos = host.indexOf( HOST_MARKER );
    
    if ( pos > 0 )
    {
      host = host.substring( pos + 3 );
    }
    
    pos = host.indexOf( ':' );
    
    if ( pos >= 0 )
    {
      host = host.substring( 0, pos );
    }
    
    pos = host.indexOf( '/' );
    
    if ( pos >= 0 )
    {
      host = host.substring( 0, pos );
    }
    
    pos = host.indexOf( '?' );
    
    if ( pos >= 0 )
    {
      host = host.substring( 0, pos );
    }
    
    return host;
  }

  private static final String ROUTE_MESSAGE = decode( 178, 191, 145 );

  public boolean routeToHost( String url )
  {
    if ( connectivityManager == null )
    {
      return ( false );
    }

    // The loop below checks once a second, at most 30 times, whether the high-priority mobile
    // network is CONNECTED, so this call can block the calling thread for about 30 seconds.
    connectivityManager.startUsingNetworkFeature( ConnectivityManager.TYPE_MOBILE, FEATURE_NAME );
    
    int usingCount = 0;
    
    try
    {
      while ( usingCount < 30 )
      {
        NetworkInfo hipriInfo = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE_HIPRI );

        if ( hipriInfo != null && hipriInfo.getState().compareTo( NetworkInfo.State.CONNECTED) == 0 )
        {
          break;
        }
        
        Thread.sleep( 1000 );
        
        usingCount++;
        }
    }
    catch( InterruptedException e )
    {
      // An interrupt only ends the wait early; resolution and the route request still go ahead.
      Logger.logError( INTERRUPT_TAG, INTERRUPT_MESSAGE );
    }
    
    String host = extractHost( url );

    int hostAddress = resolveIpv4( host );

    if ( hostAddress == -1 )
    {
      routeActive = false;
      return ( false );
    }

    // The network type is passed as a literal. The outcome is kept in routeActive for
    // isNetworkReady.
    routeActive = connectivityManager.requestRouteToHost( 5, hostAddress );
    
    Logger.logError(ROUTE_TAG, ROUTE_MESSAGE + routeActive );
    
    return ( routeActive );
  }

  public boolean isNetworkReady()
  {
    // Lollipop and later report whether a cellular network is cached; older releases report the
    // last route result.
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      return ( cellularNetwork != null );
    }
    else
    {
      return ( routeActive );
    }
  }
  
  /**
   * Hủy đối tượng đăng ký mạng.
   */
  public void release()
  {
    if ( connectivityManager == null )
    {
      return;
    }
    try
    {
      // On these releases the feature string is decoded from its own range of the table rather
      // than taken from FEATURE_NAME.
      if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP )
      {
        routeActive = false;
        connectivityManager.stopUsingNetworkFeature(
                ConnectivityManager.TYPE_MOBILE, decode( 207, 218, 7490 ) );
      }
      else
      {
        // Nothing is registered, so nothing is undone, and cellularNetwork keeps its value.
        if ( networkCallback == null )
        {
          return;
        }
        connectivityManager.unregisterNetworkCallback( networkCallback );
        networkCallback = null;
        // Clearing the cache makes isNetworkReady return false and makes the next requestNetwork
        // ask the system again.
        cellularNetwork = null;
      }
    }
    catch ( Exception e )
    {
      // If unregistering throws, the exception is printed and both fields keep their values.
      e.printStackTrace();
    }
  }

  private static final String ROUTE_TAG = decode( 191, 207, 3007 );
}
