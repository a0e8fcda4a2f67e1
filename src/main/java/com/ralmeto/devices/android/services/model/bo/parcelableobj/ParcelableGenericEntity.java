/*
 * Wraps a generic entity record so it can travel in an Android Parcel and be turned back into a
 * GenericEntityDTO. The record includes an optional address and contact, plus lists of notes,
 * entity actions, default filled forms and installed products (assets). Data enters through the
 * DTO constructor or the Parcel constructor and leaves through convertToDTO or writeToParcel, with
 * each nested object converting itself through its own parcelable class. Every constructor creates
 * the four lists as non-null, but the list setters can replace them with null, so the writers and
 * converters check for null. The PreFilledObjectInterface methods look up a value by name: a
 * declared field, a dotted address or contact path, or a custom field's API name.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.devices.android.services.model.bo.PreFilledObjectInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableGenericEntity implements Parcelable, PreFilledObjectInterface {
    private String name;
    private String externalId;
    private String customStatus;
    private long customStatusId;
    private long categoryId;
    private String categoryName;
    private long genericEntityOptionId;
    private long genericEntityId;

    private long primaryAddressId;
    private long primaryContactId;
    private long createdBy;
    private long createdDate;
    private long imageId;

    private long newAssociationEntityId = 0;
    private int newAssociationEntityTypeId = 0;

    /**
     * These four lists are non-null after any constructor; the setters may store null, and addNote
     * and addAsset recreate their list in that case.
     */
    private List<ParcelableNote> noteList;
    protected List<ParcelableFilledForm> defaultFilledFormList;
    protected List<ParcelableEntityAction> entityActionList;
    protected List<ParcelableInstalledProduct> assetList;
    private ParcelableAddress address;
    private ParcelableContact contact;

    private String shortText;
    private String longText;
    private String tag;

    public static final Parcelable.Creator<ParcelableGenericEntity> CREATOR = new Parcelable.Creator<ParcelableGenericEntity>() {
        public ParcelableGenericEntity createFromParcel(Parcel in) {
            return new ParcelableGenericEntity(in);
        }

        public ParcelableGenericEntity[] newArray(int size) {
            return new ParcelableGenericEntity[size];
        }
    };

    /**
     * Starts every list empty so callers can iterate or add without a null check; address and
     * contact stay null until set.
     */
    public ParcelableGenericEntity() {
        noteList = new ArrayList<>();
        defaultFilledFormList = new ArrayList<>();
        entityActionList = new ArrayList<>();
        assetList = new ArrayList<>();
    }

    /**
     * Reads the exact sequence writeToParcel writes: eight longs, four strings, address, contact,
     * two strings, imageId, the association id and type, tag, then four count-prefixed lists. A
     * change on one side must be mirrored on the other, or every later value is read misaligned.
     */
    private ParcelableGenericEntity(Parcel in) {
        noteList = new ArrayList<>();
        defaultFilledFormList = new ArrayList<>();
        entityActionList = new ArrayList<>();
        assetList = new ArrayList<>();

        genericEntityOptionId = in.readLong();
        genericEntityId = in.readLong();
        customStatusId = in.readLong();
        categoryId = in.readLong();
        primaryAddressId = in.readLong();
        primaryContactId = in.readLong();
        createdBy = in.readLong();
        createdDate = in.readLong();
        name = in.readString();
        externalId = in.readString();
        customStatus = in.readString();
        categoryName = in.readString();
        // readParcelable needs a class loader that knows the concrete class; it returns null where
        // writeToParcel wrote a null address or contact.
        address = in.readParcelable(ParcelableAddress.class.getClassLoader());
        contact = in.readParcelable(ParcelableContact.class.getClassLoader());
        shortText = in.readString();
        longText = in.readString();
        imageId = in.readLong();

        newAssociationEntityId = in.readLong();
        newAssociationEntityTypeId = in.readInt();
        tag = in.readString();

        // Each list arrives as a count followed by that many parcelables. A count of 0, which the
        // writer uses for both empty and null lists, leaves the list empty, so a null list comes
        // back from a round trip as an empty one.
        int size = in.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                noteList.add(in.readParcelable(ParcelableNote.class.getClassLoader()));
            }
        }

        // Lists are read in the writer's order (notes, entity actions, default filled forms,
        // assets), which is not the order the fields are declared in.
        size = in.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                entityActionList.add(in.readParcelable(ParcelableEntityAction.class.getClassLoader()));
            }
        }

        size = in.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                defaultFilledFormList.add(in.readParcelable(ParcelableFilledForm.class.getClassLoader()));
            }
        }

        size = in.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                assetList.add(in.readParcelable(ParcelableInstalledProduct.class.getClassLoader()));
            }
        }
    }

    /**
     * Copies the scalar values directly and wraps each nested DTO in its parcelable counterpart. A
     * null address or contact leaves that field null, and a null or empty DTO list leaves the
     * matching list empty.
     */
    public ParcelableGenericEntity(GenericEntityDTO genericEntityDTO) {
        noteList = new ArrayList<>();
        defaultFilledFormList = new ArrayList<>();
        entityActionList = new ArrayList<>();
        assetList = new ArrayList<>();
        genericEntityOptionId = genericEntityDTO.getGenericEntityOptionId();
        genericEntityId = genericEntityDTO.getGenericEntityId();
        name = genericEntityDTO.getName();
        externalId = genericEntityDTO.getExternalId();
        customStatus = genericEntityDTO.getCustomStatus();
        customStatusId = genericEntityDTO.getCustomStatusId();
        categoryId = genericEntityDTO.getCategoryId();
        categoryName = genericEntityDTO.getCategoryName();
        primaryAddressId = genericEntityDTO.getPrimaryAddressId();
        primaryContactId = genericEntityDTO.getPrimaryContactId();
        createdBy = genericEntityDTO.getCreatedBy();
        createdDate = genericEntityDTO.getCreatedDate();

        shortText = genericEntityDTO.getShortText();
        longText = genericEntityDTO.getLongText();
        imageId = genericEntityDTO.getImageId();

        newAssociationEntityId = genericEntityDTO.getNewAssociationEntityId();
        newAssociationEntityTypeId = genericEntityDTO.getNewAssociationEntityTypeId();
        tag = genericEntityDTO.getTag();

        if (genericEntityDTO.getAddress() != null) {
            address = new ParcelableAddress(genericEntityDTO.getAddress());
        }
        if (genericEntityDTO.getContact() != null) {
            contact = new ParcelableContact(genericEntityDTO.getContact());
        }
        if (genericEntityDTO.getNoteList() != null && genericEntityDTO.getNoteList().size() > 0) {
            for (int a = 0; a < genericEntityDTO.getNoteList().size(); a++) {
                // Each element is cast to NotesDTO; an element of any other type throws
                // ClassCastException and construction fails.
                NotesDTO notesDTO = (NotesDTO) genericEntityDTO.getNoteList().get(a);
                noteList.add(new ParcelableNote(notesDTO));
            }
        }
        if (genericEntityDTO.getDefaultFilledFormList() != null && genericEntityDTO.getDefaultFilledFormList().size() > 0) {
            for (int a = 0; a < genericEntityDTO.getDefaultFilledFormList().size(); a++) {
                FilledFormDTO filledFormDTO = (FilledFormDTO) genericEntityDTO.getDefaultFilledFormList().get(a);
                defaultFilledFormList.add(new ParcelableFilledForm(filledFormDTO));
            }
        }

        if (genericEntityDTO.getEntityActionList() != null && genericEntityDTO.getEntityActionList().size() > 0) {
            for (int a = 0; a < genericEntityDTO.getEntityActionList().size(); a++) {
                EntityActionDTO entityActionDTO = (EntityActionDTO) genericEntityDTO.getEntityActionList().get(a);
                entityActionList.add(new ParcelableEntityAction(entityActionDTO));
            }
        }

        if (genericEntityDTO.getAssetList() != null && genericEntityDTO.getAssetList().size() > 0) {
            for (int a = 0; a < genericEntityDTO.getAssetList().size(); a++) {
                InstalledProductDTO installedProductDTO = (InstalledProductDTO) genericEntityDTO.getAssetList().get(a);
                assetList.add(new ParcelableInstalledProduct(installedProductDTO));
            }
        }
    }

    /**
     * Builds a new DTO from the current state, converting nested objects through their own
     * conversion methods. Example: an entity with no notes, one action and a null form list yields
     * a DTO whose note list is never set, an action Vector with one element, and an empty form
     * Vector.
     */
    public GenericEntityDTO convertToDTO() {
        GenericEntityDTO genericEntityDTO = new GenericEntityDTO();
        genericEntityDTO.setGenericEntityOptionId(this.getGenericEntityOptionId());
        genericEntityDTO.setGenericEntityId(this.getGenericEntityId());
        genericEntityDTO.setName(this.getName());
        genericEntityDTO.setExternalId(this.getExternalId());
        genericEntityDTO.setCustomStatus(this.getCustomStatus());
        genericEntityDTO.setCustomStatusId(this.getCustomStatusId());
        genericEntityDTO.setCategoryId(this.getCategoryId());
        genericEntityDTO.setCategoryName(this.getCategoryName());
        genericEntityDTO.setPrimaryAddressId(this.getPrimaryAddressId());
        genericEntityDTO.setPrimaryContactId(this.getPrimaryContactId());
        genericEntityDTO.setCreatedBy(this.getCreatedBy());
        genericEntityDTO.setCreatedDate(this.getCreatedDate());

        genericEntityDTO.setShortText(this.shortText);
        genericEntityDTO.setLongText(this.longText);
        genericEntityDTO.setImageId(this.imageId);

        genericEntityDTO.setNewAssociationEntityId(this.newAssociationEntityId);
        genericEntityDTO.setNewAssociationEntityTypeId(this.newAssociationEntityTypeId);
        genericEntityDTO.setTag(this.tag);

        if (this.getAddress() != null) {
            genericEntityDTO.setAddress(this.getAddress().convertToDTO());
        }

        if (this.getContact() != null) {
            genericEntityDTO.setContact(this.getContact().convertToDTO());
        }

        // Notes and actions are handed to the DTO only when non-empty; otherwise their DTO setter
        // is not called at all.
        if (this.getNoteList() != null && this.getNoteList().size() > 0) {
            Vector<NotesDTO> vNotesDTOList = new Vector<NotesDTO>();
            for (ParcelableNote parcelableNote : this.getNoteList()) {
                vNotesDTOList.add(parcelableNote.convertToDTO());
            }
            genericEntityDTO.setNoteList(vNotesDTOList);
        }

        if (this.getEntityActionList() != null && this.getEntityActionList().size() > 0) {
            Vector<EntityActionDTO> vEntityActionDTOList = new Vector<EntityActionDTO>();
            for (ParcelableEntityAction parcelableEntityAction : this.entityActionList) {
               vEntityActionDTOList.add(parcelableEntityAction.convertToDTO());
            }
            genericEntityDTO.setEntityActionList(vEntityActionDTOList);
        }


        // Unlike notes and actions, the default form list is always set: a null or empty list
        // produces an empty Vector instead of leaving the DTO value untouched.
        List<ParcelableFilledForm> filledFormList = this.getDefaultFilledFormList();
        Vector<FilledFormDTO> vFilledFormDTOList = new Vector<FilledFormDTO>();
        if (filledFormList != null) {
            for (ParcelableFilledForm filledForm : filledFormList) {
                vFilledFormDTOList.add(filledForm.convertToFilledFormDTO());
            }
        }
        genericEntityDTO.setDefaultFilledFormList(vFilledFormDTOList);

        return genericEntityDTO;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(genericEntityOptionId);
        dest.writeLong(genericEntityId);
        dest.writeLong(customStatusId);
        dest.writeLong(categoryId);
        dest.writeLong(primaryAddressId);
        dest.writeLong(primaryContactId);
        dest.writeLong(createdBy);
        dest.writeLong(createdDate);
        dest.writeString(name);
        dest.writeString(externalId);
        dest.writeString(customStatus);
        dest.writeString(categoryName);
        // writeParcelable accepts null and records it, so readParcelable returns null for a
        // missing address or contact on the reading side.
        dest.writeParcelable(address, flags);
        dest.writeParcelable(contact, flags);
        dest.writeString(shortText);
        dest.writeString(longText);
        dest.writeLong(imageId);

        dest.writeLong(newAssociationEntityId);
        dest.writeInt(newAssociationEntityTypeId);
        dest.writeString(tag);

        // Writes a size and then each element; a null list is written as size 0, exactly like an
        // empty list, so the reader cannot tell the two apart.
        if (noteList != null && noteList.size() > 0) {
            dest.writeInt(noteList.size());
            for (ParcelableNote note : noteList) {
                dest.writeParcelable(note, flags);
            }
        } else {
            dest.writeInt(0);
        }

        if (entityActionList != null && entityActionList.size() > 0) {
            dest.writeInt(entityActionList.size());
            for (ParcelableEntityAction entityAction : entityActionList) {
                dest.writeParcelable(entityAction, flags);
            }
        } else {
            dest.writeInt(0);
        }

        if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
            dest.writeInt(defaultFilledFormList.size());
            for (ParcelableFilledForm filledForm : defaultFilledFormList) {
                dest.writeParcelable(filledForm, flags);
            }
        } else {
            dest.writeInt(0);
        }

        if (assetList != null && assetList.size() > 0) {
            dest.writeInt(assetList.size());
            for (ParcelableInstalledProduct installedProduct : assetList) {
                dest.writeParcelable(installedProduct, flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Recreates the list if a setter left it null, so adding a note never fails for a missing
     * list.
     */
    public void addNote(ParcelableNote parcelableNote) {
        if (this.noteList == null) {
            this.noteList = new ArrayList<>();
        }
        this.noteList.add(parcelableNote);
    }

    public void addAsset(ParcelableInstalledProduct parcelableInstalledProduct) {
        if (this.assetList == null) {
            this.assetList = new ArrayList<>();
        }
        this.assetList.add(parcelableInstalledProduct);
    }


    public long getGenericEntityOptionId() {
        return genericEntityOptionId;
    }

    public void setGenericEntityOptionId(long genericEntityOptionId) {
        this.genericEntityOptionId = genericEntityOptionId;
    }

    public String getShortText() {
        return shortText;
    }

    public void setShortText(String shortText) {
        this.shortText = shortText;
    }

    public String getLongText() {
        return longText;
    }

    public void setLongText(String longText) {
        this.longText = longText;
    }

    public long getGenericEntityId() {
        return genericEntityId;
    }

    public String getName() {
        return name;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getCustomStatus() {
        return customStatus;
    }

    public long getCustomStatusId() {
        return customStatusId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public long getPrimaryAddressId() {
        return primaryAddressId;
    }

    public long getPrimaryContactId() {
        return primaryContactId;
    }


    public long getCreatedBy() {
        return createdBy;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public List<ParcelableNote> getNoteList() {
        return noteList;
    }

    public List<ParcelableFilledForm> getDefaultFilledFormList() {
        return defaultFilledFormList;
    }

    public ParcelableAddress getAddress() {
        return address;
    }

    public ParcelableContact getContact() {
        return contact;
    }


    public void setGenericEntityId(long genericEntityId) {
        this.genericEntityId = genericEntityId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setCustomStatus(String customStatus) {
        this.customStatus = customStatus;
    }

    public void setCustomStatusId(long customStatusId) {
        this.customStatusId = customStatusId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setPrimaryAddressId(long primaryAddressId) {
        this.primaryAddressId = primaryAddressId;
    }

    public void setPrimaryContactId(long primaryContactId) {
        this.primaryContactId = primaryContactId;
    }


    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setNoteList(List<ParcelableNote> noteList) {
        this.noteList = noteList;
    }

    public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
        this.defaultFilledFormList = defaultFilledFormList;
    }

    public void setAddress(ParcelableAddress address) {
        this.address = address;
    }

    public void setContact(ParcelableContact contact) {
        this.contact = contact;
    }

    public List<ParcelableEntityAction> getEntityActionList() {
        return entityActionList;
    }

    public void setEntityActionList(List<ParcelableEntityAction> entityActionList) {
        this.entityActionList = entityActionList;
    }

    public List<ParcelableInstalledProduct> getAssetList() {
        return assetList;
    }

    public void setAssetList(List<ParcelableInstalledProduct> assetList) {
        this.assetList = assetList;
    }

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }


    public long getNewAssociationEntityId() {
        return newAssociationEntityId;
    }

    public void setNewAssociationEntityId(long newAssociationEntityId) {
        this.newAssociationEntityId = newAssociationEntityId;
    }

    public int getNewAssociationEntityTypeId() {
        return newAssociationEntityTypeId;
    }

    public void setNewAssociationEntityTypeId(int newAssociationEntityTypeId) {
        this.newAssociationEntityTypeId = newAssociationEntityTypeId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Pairs genericEntityId with name in a new ParcelableIdName; no other values are carried.
     */
    public ParcelableIdName getIdName(){
        ParcelableIdName idName = new ParcelableIdName();
        idName.setId(genericEntityId);
        idName.setName(name);
        return idName;
    }

    // "address.x" / "contact.x" are resolved on the nested object, plain names via reflection on this class
    @Override
    public String getObjectFieldValue(String fieldName) {
        String value = null;
        try {
            // Splits at the first dot only: "address.city" gives prefix "address" and suffix
            // "city", while "contact.a.b" passes "a.b" on to the contact. A null fieldName throws
            // here and ends in the catch, which returns null.
            int index = fieldName.indexOf(".");
            if (index != -1) {
                String prefix = fieldName.substring(0, index);
                String suffix = fieldName.substring(index + 1);
                // Prefix matching ignores case, so "Address.city" works. An empty prefix
                // (".city"), any prefix other than address or contact, or a missing nested object
                // leaves the value null.
                if (prefix != null && prefix.length() > 0) {
                    if ("address".equalsIgnoreCase(prefix)) {
                        if (this.address != null) {
                            value = this.address.getObjectFieldValue(suffix);
                        }
                    }
                    if ("contact".equalsIgnoreCase(prefix)) {
                        if (this.contact != null) {
                            value = this.contact.getObjectFieldValue(suffix);
                        }
                    }
                }
            } else {
                // getDeclaredField is case-sensitive and searches only the fields declared on the
                // runtime class; an unknown name throws NoSuchFieldException, which the catch
                // turns into null. For an instance of this class, private fields can be read
                // without setAccessible because reflection checks access against the calling
                // class, which is this one.
                Field field = this.getClass().getDeclaredField(fieldName);
                if (field != null) {
                    Object objValue = field.get(this);
                    if (objValue != null) {
                        // Concatenating with an empty string renders boxed primitives and strings
                        // alike: a createdBy of 42 becomes "42", while a null field such as an
                        // unset tag stays null.
                        value = "" + objValue;
                    }
                }
            }
        } catch (Throwable e) {
            Log.e("MobiDebug", "Exception in getObjectFieldValue ", e);
        }
        return value;
    }

    @Override
    public String getCustomFieldsFieldValue(String fieldName) {
        Log.e("MobiDebug"," in getCustomFieldsFieldValue  "+fieldName);
        // Returns the value of the first filled field whose API name matches case-insensitively,
        // searching forms in list order and fields in each form's order. A null name, a null form
        // list or no match returns null, and forms with a null field list are skipped.
        if(fieldName!=null && defaultFilledFormList!=null)
        for (ParcelableFilledForm filledForm : defaultFilledFormList) {
            if(filledForm.getFieldList()!=null)
            for (ParcelableFilledField filledField : filledForm.getFieldList()) {
                if (fieldName.equalsIgnoreCase(filledField.getApiName())) {
                    Log.e("MobiDebug"," found getCustomFieldsFieldValue  "+filledField.getValue());
                    return filledField.getValue();
                }
            }
        }
        return null;
    }
}
