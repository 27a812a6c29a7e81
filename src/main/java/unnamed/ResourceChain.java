/*
 * Looks up localized values through a chain of bundles ordered from the most specific locale name
 * to the least, falling back along the parent links. load builds the chain from classes or
 * .properties resources. install can put a chain in front of the previously installed one. Each
 * value comes from handleGetObject, searched from head to tail.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public abstract class ResourceChain 
{
    private static ResourceChain current = null;
    private ResourceChain parent;

    /**
     * Example: base "msg" with locale "en-US" tries msg_en_US, then msg_en, then msg; a null
     * locale tries "msg_" and then "msg". Each candidate is tried as a class first and as a
     * classpath resource such as "/msg_en.properties" second. Stripping stops only when no
     * underscore remains after index 0, so underscores inside the base name are stripped too.
     */
    public static ResourceChain load(String baseName, String localeName, Class<?> cls, boolean setAsDefault) 
    {
        if (localeName != null) 
        {
            localeName = localeName.replace('-', '_');
        }
        else 
        {
            localeName = "";
        }
        String className = new StringBuffer().append(baseName).append("_").append(localeName).toString();
        // Replacing '.' keeps the length, so one cut index trims className and resourcePath alike.
        String resourcePath = className.replace('.', '/');
        ResourceChain chain = null;
        // Walks from the most specific name to the least, chaining every match found
        while (true) 
        {
            ResourceChain bundle = null;
            try 
            {
                bundle = (ResourceChain) Class.forName(className).newInstance();
            }
            catch (ClassNotFoundException unused) 
            {
                InputStream resourceAsStream = cls.getResourceAsStream(new StringBuffer().append("/").append(resourcePath).append(".properties").toString());
                if (resourceAsStream != null) 
                {
                    try
                    {
                        bundle = new PropertiesBundle(resourceAsStream);
                    }
                    catch (IOException e) 
                    {
                        throw new IllegalArgumentException(new StringBuffer().append("Error reading properties from ").append(resourcePath).append(": ").append(e).toString());
                    }
                }
            }
            catch (ClassCastException unused) 
            {
                throw new IllegalArgumentException(new StringBuffer().append("Not a ResourceBundle subclass: ").append(className).toString());
            }
            catch (Exception ignored) 
            {
                throw new IllegalArgumentException(new StringBuffer().append("Error creating class: ").append(className).toString());
            }
            if (bundle != null) 
            {
                if (chain == null) 
                {
                    chain = bundle;
                }
                else 
                {
                    // Later, less specific finds go to the tail, so they are consulted after the
                    // earlier ones.
                    chain.setParent(bundle);
                }
            }
            int lastIndexOf = className.lastIndexOf(95);
            if (lastIndexOf <= 0) 
            {
                break;
            }
            className = className.substring(0, lastIndexOf);
            resourcePath = resourcePath.substring(0, lastIndexOf);
        }
        if (chain != null) 
        {
            if (setAsDefault) 
            {
                install(chain);
            }
            return chain;
        }
        else 
        {
            throw new IllegalArgumentException(new StringBuffer().append("No matching resource found: ").append(baseName).toString());
        }
    }

    public static void install(ResourceChain resourceChain) 
    {
        if (current != null) 
        {
            resourceChain.setParent(current);
        }
        current = resourceChain;
    }

    public final Object lookupObject(String str)
    {
        Object obj = handleGetObject(str);
        if (obj == null && this.parent != null)
        {
            obj = this.parent.lookupObject(str);
        }
        return obj;
    }

    /**
     * Throws ClassCastException if the value found is not a String, and returns null if no link
     * has it.
     */
    public final String getString(String str)
    {
        return (String) lookupObject(str);
    }

    public abstract Object handleGetObject(String str);

    /**
     * Walks to the last link and attaches there, so an existing tail is never replaced.
     */
    public final void setParent(ResourceChain resourceChain) 
    {
        if (this.parent != null) 
        {
            this.parent.setParent(resourceChain);
        }
        else 
        {
            this.parent = resourceChain;
        }
    }
}
