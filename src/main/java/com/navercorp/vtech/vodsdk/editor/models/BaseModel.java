package com.navercorp.vtech.vodsdk.editor.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * 모든 모델 클래스들의 베이스 클래스.
 */
abstract public class BaseModel implements Serializable {
    @Expose(serialize = false, deserialize = false)
    private static final transient boolean VERBOSE = false;
    @Expose(serialize = false, deserialize = false)
    private static final transient String TAG = "BaseModel";


    @Expose(serialize = false, deserialize = false)
    protected transient  Object mTransientUserObject = null;


    /**
     * UserObject 를 등록하기 위한 부모 객체.
     *
     * 이 객체는 Gson 의 serialize 대상입니다.
     */
    @Expose
    @SerializedName("UserObject")
    private UserObjectBaseModel mUserObject = null;

    /**
     * 사용자 모델 변경에 대한 이벤트 수신 인터페이스.
     */
    public interface  UpdateListener {
        /**
         * 이 리스너를 갖는 객체가 변경되었을 경우 호출됩니다.
         */
        public void onPropertyChanged();

        /**
         * 이 리스너를 갖는 객체가 변경되었을 경우 혹은 이 리스너를 갖는 객체의 하위객체가 변경된 경우 호출됩니다.
         */
        public void onModelPropertyChanged();

        /**
         * 이 리스너를 갖는 객체의 하위 객체의 모델 속성이 변경된 경우 호출됩니다.
         */
        public void onChildModelPropertyChanged();
    }
    /**
     * 업데이트 리스너.
     *
     * 이 객체는 Gson 의 serialize 대상이 아닙니다.
     *
     */
    @Expose(serialize = false, deserialize = false)
    private transient WeakReference<UpdateListener> mUpdateListenerWeakReference = null;




    /**
     * CRC32 값.
     * generateCRC32() 를 호출함으로써 값이 갱신됩니다.
     * 이 객체는 Gson 의 serialize 대상이 아닙니다.
     */
    @Expose(serialize = false, deserialize = false)
    protected transient CRC32 mCRC32 = null;

    /**
     * 본 객체의 UUID 입니다.
     * 각 사용자가 만든 소스코드가 clone, deserialize 되었을때 더이상이 UUID는 보장되지 않습니다.
     * 이 객체는 Gson 의 serialize 대상입니다.
     *
     */
    @Expose
    @SerializedName("UUID")
    private UUID mUUID;

    /**
     * 본 객체의 변경 불가능 UUID 입니다.
     * 각 자가 만든 소스코드가 clone 되었을때, 이어서 깊은복사를 하더라도
     * 이 UUID는 보장됩니다.
     *
     * 이 객체는 Gson 의 serialize 대상입니다.
     */
    @Expose
    @SerializedName("ImmutableUUID")
    private UUID mImmutableUUID;



    /**
     * 본 객체와 모든 하위 객체들이 변경되었는지 여부를 체크합니다. 이 값은 내부용 프로퍼티 입니다.
     * 이 값은 Gson 의 serialize 대상이 아닙니다.
     */
    @Expose(serialize = false, deserialize = false)
    @SerializedName("PropertyUpdated")
    protected boolean mPropertyUpdated = false;

    /**
     * 본 객체만 변경되었는지 여부를 체크합니다. 이 값은 내부용 프로퍼티 입니다.
     * 이 값은 Gson 의 serialize 대상이 아닙니다.
     */
    @Expose(serialize = false, deserialize = false)
    @SerializedName("ModelPropertyUpdated")
    protected boolean mModelPropertyUpdated = false;

    /**
     * 본 객체와 모든 모델 속성들이 외부요인으로 cloned 되었는지 여부를 체크합니다. 이 값은 내부용 프로퍼티 입니다.
     * 이 값은 Gson 의 serialize 대상이 아닙니다.
     */
    @Expose(serialize = false, deserialize = false)
    @SerializedName("ModelObjectCloned")
    protected transient boolean mModelObjectCloned = false;

    /**
     * 본 객체와 모든 모델 속성들이 외부요인으로 cloned 되었는지 여부를 체크합니다. 이 값은 내부용 프로퍼티 입니다.
     * 이 값은 Gson 의 serialize 대상이 아닙니다.
     */
    @Expose(serialize = false, deserialize = false)
    @SerializedName("PropertyObjectCloned")
    protected transient boolean mPropertyObjectCloned = false;


    /**
     * 생성시 변경 불가능 UUID 가 없으면 만들고, UUID 를 새로 만듭니다.
     */
    public BaseModel() {
        // A fresh object has no immutable UUID, so both ids are always created here. Java
        // deserialization skips this constructor and keeps the stored ids.
        generateImmutableUUID(false);
        regenerateUUID();
    }


    /**
     * 본 객체의 속성이 업데이트 되었거나 복제되었는지 여부를 반환합니다.
     */
    public boolean getPropertyUpdated() {
        return mPropertyUpdated || mPropertyObjectCloned;
    }
    public boolean consumePropertyUpdated() {
        checkPublicCallPermission();
        // The value is read before both flags are cleared, so one change is reported by exactly
        // one consume call.
        boolean r = getPropertyUpdated();
        mPropertyUpdated = false;
        consumeObjectPropertyCloned();
        return r;
    }

    /**
     * 오직 본 객체만 업데이트 되었는지 여부를 체크합니다.
     */
    public boolean getModelPropertyUpdated() {
        // Also true after onObjectCloned, until consumeModelPropertyUpdated clears the cloned
        // flag.
        return mModelPropertyUpdated || mModelObjectCloned;
    }
    public boolean consumeModelPropertyUpdated() {
        checkPublicCallPermission();
        boolean r = getModelPropertyUpdated();
        mModelPropertyUpdated = false;
        consumeObjectModelCloned();
        return r;
    }
    protected boolean consumeObjectModelCloned() {
        boolean r = mModelObjectCloned;
        mModelObjectCloned = false;
        return r;
    }
    protected boolean consumeObjectPropertyCloned() {
        boolean r = mPropertyObjectCloned;
        mPropertyObjectCloned = false;
        return r;
    }


    protected void checkPublicCallPermission() {
        // do nothing
    }

    /**
     * 속성이 변경되었을때 호출됩니다.
     * UpdateListener 에 통보한 후 Property 플래그를 설정합니다.
     */
    protected void onPropertyChanged() {
        // The listener is told before the flag is set, so getPropertyUpdated inside the callback
        // still shows the previous state.
        if (mUpdateListenerWeakReference != null && mUpdateListenerWeakReference.get()!= null) {
            mUpdateListenerWeakReference.get().onPropertyChanged();
        }
        mPropertyUpdated = true;
    }
    protected void onModelPropertyChanged() {
        if (mUpdateListenerWeakReference != null && mUpdateListenerWeakReference.get()!= null) {
            mUpdateListenerWeakReference.get().onModelPropertyChanged();
        }
        mModelPropertyUpdated = true;
    }
    /**
     * Unlike the other two notifications, this sets no flag on this object.
     */
    protected void onChildModelPropertyChanged() {
        if (mUpdateListenerWeakReference != null && mUpdateListenerWeakReference.get()!= null) {
            mUpdateListenerWeakReference.get().onChildModelPropertyChanged();
        }
    }
    protected void onObjectCloned() {
        mModelObjectCloned = true;
        mPropertyObjectCloned = true;
    }

    /**
     * 객체의 fields 레퍼런스 리스트를 반환합니다.
     * @param fields 입력된 이 리스트 레퍼런스와 리플렉션을 통해 얻어진 모든 필드가 추가됩니다.
     * @param type 필드를 얻기위해 사용될 Class 레퍼런스 입니다.
     * @return fields가 합처져서 반환됩니다.
     */
    private static List<Field> getAllFields(List<Field> fields, Class<?> type) {
        // Collects declared fields of every class up to Object, subclass first, private ones
        // included.
        fields.addAll(Arrays.asList(type.getDeclaredFields()));

        if (type.getSuperclass() != null) {
            fields = getAllFields(fields, type.getSuperclass());
        }

        return fields;
    }

    /**
     * Compares only fields marked Comparable, walking the whole superclass chain. The ignore list
     * matches plain field names, so one name skips every field with that name at every level.
     * Nested models get the ignore list only when useRecursiveIgnoreProperties is true; otherwise
     * they are compared with no ignore list.
     */
    public <T extends BaseModel> boolean equalsModelProperties(T src, List<String> ignoreComparePropertyNames, boolean useRecursiveIgnoreProperties) throws IllegalAccessException {
        Class c = src.getClass();

        // Different runtime classes are unequal before any field is read, so both objects always
        // share the same field set.
        if (getClass().equals(src.getClass()) == false) {
            return false;
        }

        c = getClass();
        List<Field> allFields = getAllFields(new ArrayList<Field>(), c);
        for (Field field : allFields) {
            if (field.isAnnotationPresent(com.navercorp.vtech.vodsdk.editor.annotations.Comparable.class)) {
                if (ignoreComparePropertyNames!= null && ignoreComparePropertyNames.contains(field.getName())) {
                    continue;
                }

                field.setAccessible(true);
                Object o1 = field.get(this);
                Object o2 = field.get(src);
                boolean equal;
                if (field.getType().isPrimitive() || field.getType().isEnum()) {
                    equal = o1 == null ? o2 == null : o1.equals(o2);
                } else if (o1 == null && o2== null) {
                    equal = true;
                } else if ( o1 != null && o2!= null) {
                    if (o1 instanceof BaseModel) {
                        if (useRecursiveIgnoreProperties) {
                            equal = ((BaseModel) o1).equalsModelProperties((BaseModel) o2, ignoreComparePropertyNames, useRecursiveIgnoreProperties);
                        } else {
                            equal = ((BaseModel) o1).equalsModelProperties((BaseModel) o2);
                        }
                    } else if (o1 instanceof String) {
                        equal = ((String) o1).compareTo((String) o2) == 0 ;
                    } else if (o1 instanceof List) {
                        List l1 = (List) o1;
                        List l2 = (List) o2;

                        equal=   true;
                        // A length mismatch returns false at once; lists are compared element by
                        // element in order, not as sets.
                        if (l1.size() != l2.size()) {
                            return false;
                        }

                        // An empty list on both sides skips straight to the next field. A
                        // non-empty list must hold BaseModel elements, checked by its first
                        // element, or the call throws.
                        if (l1.size() > 0) {
                            if (l1.get(0) instanceof BaseModel == false) {
                                throw new UnsupportedOperationException();
                            }

                            int index = 0;
                            for (BaseModel  e : (List<BaseModel>) l1) {
                                BaseModel  e2 = (BaseModel)l2.get(index);

                                boolean equal2 = false;
                                if (useRecursiveIgnoreProperties) {
                                    equal2 = e.equalsModelProperties(e2, ignoreComparePropertyNames, useRecursiveIgnoreProperties);
                                } else {
                                    equal2 = e.equalsModelProperties(e2);
                                }

                                if (equal2 == false) {
                                    equal = false;
                                    break;
                                }
                                ++index;
                            }
                        }
                        else {
                            continue;
                        }


                    } else {
                        // Only primitives, enums, BaseModel, String and List are supported; any
                        // other non-null Comparable field type throws.
                        throw new UnsupportedOperationException();
                    }
                } else {
                    equal = false;
                }

                if (equal ==false) {
                    return false;
                }
            } // end of if (field.isAnnotationPresent(Comparable.class)) {
        }

        return true;
    }

    /**
     * 두 모델 객체의 모델 속성 값을 비교합니다.
     * Comparable Annotation이 달린 필드만 비교하고, 하위 모델 객체는 하위 객체의 equalsModelProperties 함수를 써서 비교후, 불리언 앤드(&&)를 합니다.
     *
     * 각 모델 객체는 최상위 베이스 클래스(BaseModel)를 상속받기에 리플렉션으로 접근하여 자신의 필드값들과 타겟 모델 객체의 값들을 가져옵니다.
     * 1차원 구조의 모델도 지원하지만, 하위 모델객체가 또 다른 모델객체의 자식 모델 객체일 경우, 최하위 모델객체에 Comparable 어노테이션이 정확한 대상에 설정되어야합니다.
     *
     * @param src 비교 대상 모델 객체.
     * @param <T> BaseModel을 상속받아야 한다.
     * @return 두 모델 객체의 모델 속성 값이 모두 일치할 경우 true, 한 필드라도 다를시 false.
     * @throws IllegalAccessException
     */
    public <T extends BaseModel> boolean equalsModelProperties(T src) throws IllegalAccessException {
    return equalsModelProperties(src, null, false);
    }

    /**
     * 객체의 클래스 타입을 반환합니다.
     * @param model 입력된 모델 객체.
     * @return model 모델 객체의 클래스 타입.
     */
    public static Class<? extends BaseModel> getClass(BaseModel model) {
        return model.getClass();
    }

    /**
     * CRC32 값을 생성합니다.
     * 이 메소드가 호출될때마다 값은 변하지만 전체값을 보장하지는 않습니다. 즉, 객체를 변이한 경우, 새로운 속성값을 갖는 객체는 CRC32 값을 생성하지 않고,
     * 클래스의 다른 객체에 대한 CRC32 값과 같아질수 있습니다.
     *
     * @return CRC32 인스턴스의 long 값
     */
    protected long generateCRC32() {
        // The value depends only on the Java-serialized bytes of this object. Transient fields
        // (listener, this CRC, cloned flags, transient user object) are left out. mPropertyUpdated
        // and mModelPropertyUpdated are not transient, so the same model gives a different value
        // while it has unconsumed changes.
        try {
            if (mCRC32 == null) {
                mCRC32 = new CRC32();
            }

            mCRC32.reset();
            final byte[] bytes1 = convertToBytes(this);

            mCRC32.update(bytes1);

            return mCRC32.getValue();
        } catch (Exception e) {
            e.printStackTrace();
            // CRC32 values lie in 0 to 4294967295, so -1 marks a failure, such as a
            // non-serializable object in the graph.
            return -1;
        }
    }


    protected long generateCRC32FromString(String str) {
        try {
            if (mCRC32 == null) {
                mCRC32 = new CRC32();
            }

            mCRC32.reset();

            // getBytes uses the platform default charset, so the value can differ between
            // platforms for non-ASCII text. A null string is caught and gives -1.
            mCRC32.update(str.getBytes());

            return mCRC32.getValue();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    public UserObjectBaseModel getUserObject() {
        return mUserObject;
    }
    public void setUserObject(UserObjectBaseModel obj) {
        mUserObject = obj;
    }

    /**
     * 업데이트 이벤트 인터페이스를 설정합니다.
     * 이 함수는 위임 인스턴스를 WeakReference 로 만들기 때문에, 이 함수로 위임된 해당 리스너 레퍼런스는 따로 null 처리할 필요가 없습니다.
     * @param updateListener 업데이트 리스너 인터페이스 구현체.
     */
    public void setUpdateListener(  UpdateListener updateListener)  {
        checkPublicCallPermission();
        // Only a weak reference is kept: the caller must hold the listener strongly, or
        // notifications stop once it is collected. Passing null turns notifications off.
        mUpdateListenerWeakReference = new WeakReference<UpdateListener>(updateListener);
    }

    /**
     * The whole object graph must be Serializable, or writeObject throws NotSerializableException.
     */
    protected byte[] convertToBytes(Object object) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bos);
        out.writeObject(object);
        return bos.toByteArray();
    }

    protected Object convertFromBytes(byte[] bytes ) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInputStream in = new ObjectInputStream(bis);
        return  in.readObject();
    }

    protected void regenerateUUID() {
        mUUID =  UUID.randomUUID();
    }


    /**
     * 이 객체에 대한 변경 불가능 UUID 값을 만듭니다.
     * @param forced true 인경우 항상 새로 만듭니다. false 인경우 값이 없을 때만 만듭니다.
     */
    protected void generateImmutableUUID(boolean forced) {
        // With forced false an existing id is kept, so calling this again is harmless.
        if (mImmutableUUID == null || forced) {
            this.mImmutableUUID = UUID.randomUUID();
        }
    }

    /**
     * 이 객체에 대한 변경 불가능 UUID 값을 얻습니다.
     * @return 이 객체에 대한 변하지 않는 UUID 값.
     */
    public UUID getImmutableUUID() {
        return mImmutableUUID;
    }

    /**
     * 본 모델 객체에 대한 UUID 값을 얻습니다.
     * @return UUID 값.
     */
    public UUID getUUID() {
        return mUUID;
    }


    /**
     * 이 함수를 통해 저장된 오브젝트는 직렬화에 포함되지 않으므로 필요한 리턴값을 저장할때 사용합니다.
     * @param obj 사용자가 가진 객체.
     */
    public void setTransientUserObject(Object obj) {
        this.mTransientUserObject = obj;
    }

    /**
     * setTransientUserObject 에 의해서 설정된 사용자 오브젝트를 반환합니다.
     */
    public Object getTransientUserObject() {
        return this.mTransientUserObject;
    }


}
