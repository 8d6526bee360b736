/**
 * Builds XML requests and serializes them. buildRequest makes a request element with a client
 * child, holding terminal id, softwareName and timezone, and an auth child labelled MD5, holding
 * the agent's login and password hash, and stores the agent in currentAgent. toUtf8Bytes prepends
 * the XML declaration and encodes the whole text.
 */
public class XmlRequests
{
   public static String softwareName;
   public static AuthToken currentAgent;

   public static String xmlHeader()
   {
      return "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
   }

   private static XmlElement buildAuth(final String login, final String sign)
   {
      return new XmlElement("auth").attribute("signAlg", "MD5").attribute("sign",
               sign).attribute("login", login);
   }

   private static XmlElement buildClient(final String realm, final String software)
   {
      return new XmlElement("client").attribute("terminal", realm).attribute(
               "software", software).attribute("timezone",
               "GMT" + TimeUtil.getTimezoneString());
   }

   public static XmlElement buildBalanceRequest()
   {
      return new XmlElement("agents").child("getBalance").getParent();
   }

   public static XmlElement buildRequest(final AuthToken agent)
   {
      currentAgent = agent;
      final XmlElement request = new XmlElement("request");
      request.addChild(buildClient(agent.getTerminalId(), softwareName));
      request.addChild(buildAuth(agent.getLogin(), agent.getPasswordHash()));
      return request;
   }

   public static byte[] toUtf8Bytes(final XmlElement request)
   {
      final String document = xmlHeader() + request.toString();
      document.replace('\uFFFD', '\uFFFD');
      try
      {
         return document.getBytes("UTF-8");
      }
      catch (final Exception ex)
      {
         // Falls back to the platform default encoding when getBytes rejects the UTF-8 encoding.
         return document.getBytes();
      }
   }
}
