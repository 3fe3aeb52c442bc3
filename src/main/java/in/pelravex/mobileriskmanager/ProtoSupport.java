/*
 * Detects which protobuf runtime classes are available when the class loads and exposes handlers
 * for unknown fields. The static initializer looks up GeneratedMessage and UnknownFieldSetSchema
 * by name, keeping null for either when lookup or construction fails, while the lite handler is
 * always a DefaultUnknownFieldHandler. The other helpers work through whichever handler the caller
 * passes.
 */
package in.pelravex.mobileriskmanager;

final class ProtoSupport {
    public static final int defaultMode;
    private static final Class generatedMessageClass;
    private static final UnknownFieldHandler fullSchema;
    private static final UnknownFieldHandler liteSchema;

    public static void checkMessageClass(Class messageType) {
        Class liteMsg;
        // A class passes if it is a LiteMessage, if GeneratedMessage was not found, or if it
        // extends GeneratedMessage; it is rejected only when all three fail.
        if (!LiteMessage.class.isAssignableFrom(messageType) && (liteMsg = ProtoSupport.generatedMessageClass) != null && !liteMsg.isAssignableFrom(messageType)) {
            throw new IllegalArgumentException("Message classes must extend GeneratedMessage or GeneratedMessageLite");
        }
    }

    static Object storeUnknownField(final Object message, final int fieldNumber, final int value, final Object currentContainer, final UnknownFieldHandler schema) {
        Object container;
        // The container is created on the first unknown field; callers must keep the returned
        // container and pass it back for later fields, or each call starts a new one.
        if (currentContainer == null) {
            container = schema.newContainer(message);
        } else {
            container = currentContainer;
        }
        schema.putField(container, fieldNumber, value);
        return container;
    }

    /**
     * Null when the full schema class was missing or could not be constructed.
     */
    public static UnknownFieldHandler getFullSchema() {
        return fullSchema;
    }

    public static UnknownFieldHandler getLiteSchema() {
        return liteSchema;
    }

    /**
     * Two nulls count as equal, and null against a non-null value gives false.
     */
    static boolean equalsNullable(final Object obj1, final Object obj2) {
        if (obj1 == obj2) {
            return true;
        }
        if (obj1 == null) {
            return false;
        }
        return obj1.equals(obj2);
    }

    static {
        defaultMode = 0;
        Class messageClass = null;
        try {
            // Catching Throwable means a missing class or linkage error leaves null instead of
            // failing class initialisation.
            messageClass = Class.forName("com.google.protobuf.GeneratedMessage");
        } catch (final Throwable unused) {
        }
        generatedMessageClass = messageClass;
        UnknownFieldHandler fullSchemaInstance = null;
        Class rawSchema = null;
        try {
            rawSchema = Class.forName("com.google.protobuf.UnknownFieldSetSchema");
        } catch (final Throwable unused) {
        }
        if (rawSchema != null) {
            try {
                fullSchemaInstance = (UnknownFieldHandler) rawSchema.getConstructor(new Class[0]).newInstance(new Object[0]);
            } catch (final Throwable unused) {
            }
        }
        fullSchema = fullSchemaInstance;
        liteSchema = new DefaultUnknownFieldHandler();
    }

    static void mergeUnknownFields(UnknownFieldHandler schema, Object dst, Object src) {
        final Object dstFields = schema.fieldsOf(dst);
        final Object srcFields = schema.fieldsOf(src);
        // The merged result is attached back to dst, so src is only read.
        final Object merged = schema.merge(dstFields, srcFields);
        schema.attach(dst, merged);
    }
}
